/*
 * Keeps account settings as separate keys in an injected Preferences DataStore and exposes them as
 * a flow of AccountExtras. On each read, every key maps to one field, and a missing key falls back
 * to a fixed default, so an empty or cleared store still gives a fully populated object. save
 * writes all fields together and clear removes the keys; after either one, the store's data flow
 * emits the updated state. Readers and writers share only the store and the private key constants
 * in the companion.
 */
package `in`.alvedex.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Thin Preferences DataStore ([AccountStore]) for the account extras.
 */
@Singleton
class AccountLocalDataSource @Inject constructor(
    @AccountStore private val store: DataStore<Preferences>,
) {

    /** Current extras; emits defaults until a row is saved or when reading fails with an I/O error. */
    val extras: Flow<AccountExtras> = store.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { p ->
            AccountExtras(
                phone = p[Phone] ?: "",
                city = p[City] ?: "",
                businessName = p[Business] ?: "",
                gstin = p[Gstin] ?: "",
                invoicePrefix = p[Prefix] ?: "FW",
                perKmRupees = p[PerKm] ?: 35L,
                hourlyRupees = p[Hourly] ?: 250L,
                vehicleBody = p[VehicleBody] ?: "Sedan",
                vehiclePlate = p[VehiclePlate] ?: "",
                vehicleClass = p[VehicleClass] ?: "",
                fastagLast4 = p[FastagLast4] ?: "",
                fastagLinked = p[FastagLinked] ?: false,
                fastagSmsOn = p[FastagSms] ?: false,
                language = p[Language] ?: "English",
                currencyCode = p[Currency] ?: "INR",
            )
        }

    /** Persists [extras], overwriting the stored row. */
    suspend fun save(extras: AccountExtras) {
        // edit applies the whole block as one transaction, so collectors of extras never see a
        // half-written set of fields. Every field is written each time, empty strings included.
        // For example, saving invoicePrefix as "" reads back "", not "FW", because the default
        // only covers a missing key.
        store.edit { p ->
            p[Phone] = extras.phone
            p[City] = extras.city
            p[Business] = extras.businessName
            p[Gstin] = extras.gstin
            p[Prefix] = extras.invoicePrefix
            p[PerKm] = extras.perKmRupees
            p[Hourly] = extras.hourlyRupees
            p[VehicleBody] = extras.vehicleBody
            p[VehiclePlate] = extras.vehiclePlate
            p[VehicleClass] = extras.vehicleClass
            p[FastagLast4] = extras.fastagLast4
            p[FastagLinked] = extras.fastagLinked
            p[FastagSms] = extras.fastagSmsOn
            p[Language] = extras.language
            p[Currency] = extras.currencyCode
        }
    }

    /** Wipes the extras. */
    suspend fun clear() {
        // This removes every key in this DataStore, not just the fifteen declared below. The next
        // emission then shows defaults such as perKmRupees 35, hourlyRupees 250 and language
        // "English".
        store.edit { it.clear() }
    }

    companion object {
        /** Backing Preferences file name. */
        const val FileName = "fw_account"

        /**
         * These strings are the stored key names. If one is renamed, the value saved under the old
         * name is left behind, and the field reads as its default.
         */
        private val Phone = stringPreferencesKey("phone")
        private val City = stringPreferencesKey("city")
        private val Business = stringPreferencesKey("business")
        private val Gstin = stringPreferencesKey("gstin")
        private val Prefix = stringPreferencesKey("prefix")
        private val PerKm = longPreferencesKey("per_km")
        private val Hourly = longPreferencesKey("hourly")
        private val VehicleBody = stringPreferencesKey("vehicle_body")
        private val VehiclePlate = stringPreferencesKey("vehicle_plate")
        private val VehicleClass = stringPreferencesKey("vehicle_class")
        private val FastagLast4 = stringPreferencesKey("fastag_last4")
        /**
         * Both boolean keys read as false when absent, so a cleared store shows the tag as
         * unlinked with SMS off.
         */
        private val FastagLinked = booleanPreferencesKey("fastag_linked")
        private val FastagSms = booleanPreferencesKey("fastag_sms")
        private val Language = stringPreferencesKey("language")
        private val Currency = stringPreferencesKey("currency")
    }
}
