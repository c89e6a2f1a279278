/*
 * Converts between the stored session preferences and the typed SessionState, in both directions.
 * read starts from the signed-in flag, fills defaults for missing or unrecognised values, and then
 * resolves the state against a date. write runs inside a DataStore edit and stores enums by their
 * names and dates as ISO text, which is the form read parses back. Both directions use the same
 * key constants.
 */
package `in`.alvedex.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import `in`.alvedex.core.model.Entitlement
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.model.SessionState

import java.time.LocalDate

/** Pure data <-> typed-model translation for the signed-in session. */
internal object SessionPreferences {

    /** Name of the session preferences file. */
    const val FileName = "fw_session"

    /** Name of the legacy preferences file; same as [FileName]. */
    const val LegacyPrefsName = "fw_session"

    /**
     * These key names are the persisted schema, so renaming one makes values saved under the old
     * name unreadable.
     */
    val SignedIn: Preferences.Key<Boolean> = booleanPreferencesKey("signed_in")
    val EntitlementKey: Preferences.Key<String> = stringPreferencesKey("entitlement")
    val Plan: Preferences.Key<String> = stringPreferencesKey("plan")
    val TrialEnds: Preferences.Key<String> = stringPreferencesKey("trial_ends")
    val Renews: Preferences.Key<String> = stringPreferencesKey("renews")
    val GraceEnds: Preferences.Key<String> = stringPreferencesKey("grace_ends")
    val FirstName: Preferences.Key<String> = stringPreferencesKey("first_name")
    val LastName: Preferences.Key<String> = stringPreferencesKey("last_name")
    val Email: Preferences.Key<String> = stringPreferencesKey("email")

    /**
     * Translate stored preferences into the typed [SessionState], resolved
     * against [today]. Anything not marked signed in reads as signed out.
     */
    fun read(prefs: Preferences, today: LocalDate = LocalDate.now()): SessionState {
        // A missing flag (null) and false both land here, so empty preferences read as signed out.
        if (prefs[SignedIn] != true) {
            return SessionState.signedOut()
        }
        // A stored enum name that no longer matches falls back to Trial or Yearly, and a malformed
        // date becomes null rather than failing the read.
        val state = SessionState(
            signedIn = true,
            entitlement = enumOr(prefs[EntitlementKey], Entitlement.Trial),
            plan = enumOr(prefs[Plan], PlanInterval.Yearly),
            trialEndsOn = prefs[TrialEnds]?.let { parseDate(it) },
            renewsOn = prefs[Renews]?.let { parseDate(it) },
            graceEndsOn = prefs[GraceEnds]?.let { parseDate(it) },
            driverFirstName = prefs[FirstName] ?: "",
            driverLastName = prefs[LastName] ?: "",
            email = prefs[Email] ?: "",
        )
        return state.resolved(today)
    }

    /** Write [state] into [prefs]; absent dates and a blank e-mail remove their keys. */
    fun write(prefs: MutablePreferences, state: SessionState) {
        prefs[SignedIn] = state.signedIn
        prefs[EntitlementKey] = state.entitlement.name
        prefs[Plan] = state.plan.name
        // Removing the key when there is no date stops an earlier date from reading back later.
        prefs.putOrRemove(TrialEnds, state.trialEndsOn?.toString())
        prefs.putOrRemove(Renews, state.renewsOn?.toString())
        prefs.putOrRemove(GraceEnds, state.graceEndsOn?.toString())
        prefs[FirstName] = state.driverFirstName
        prefs[LastName] = state.driverLastName
        // An e-mail such as "  " removes the key, so it later reads back as "".
        prefs.putOrRemove(Email, state.email.takeIf { it.isNotBlank() })
    }

    /**
     * Matching is exact and case-sensitive on the constant name, and a null raw value goes
     * straight to fallback.
     */
    private inline fun <reified E : Enum<E>> enumOr(raw: String?, fallback: E): E =
        raw?.let { name -> enumValues<E>().firstOrNull { it.name == name } } ?: fallback

    /**
     * LocalDate.parse accepts the yyyy-MM-dd form that LocalDate.toString writes, and it throws on
     * anything else, which becomes null here.
     */
    private fun parseDate(raw: String): LocalDate? = runCatching { LocalDate.parse(raw) }.getOrNull()

    private fun MutablePreferences.putOrRemove(key: Preferences.Key<String>, value: String?) {
        if (value == null) {
            remove(key)
        } else {
            this[key] = value
        }
    }
}
