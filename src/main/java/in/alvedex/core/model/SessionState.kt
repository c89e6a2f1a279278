package `in`.alvedex.core.model

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Immutable snapshot of who the driver is and what they're allowed to do.
 *
 * Driver identity ([driverFirstName], [driverLastName], [email]) describes the driver only. It
 * never carries anything about passengers, riders, or trips.
 */
data class SessionState(
    val signedIn: Boolean = false,
    val entitlement: Entitlement = Entitlement.Expired,
    val plan: PlanInterval = PlanInterval.Yearly,
    val trialEndsOn: LocalDate? = null,
    /** When an active subscription renews; null once it has lapsed. */
    val renewsOn: LocalDate? = null,
    /** When a lapsed subscription's grace window closes. */
    val graceEndsOn: LocalDate? = null,
    val driverFirstName: String = "",
    val driverLastName: String = "",
    val email: String = "",
) {
    /** Signed in with a trial, subscription or grace period. Expired → cannot start a new trip. */
    val canStartTrip: Boolean get() = signedIn && entitlement != Entitlement.Expired

    /** Invoices are only issuable under the exact same entitlement that allows new trips. */
    val canInvoice: Boolean get() = canStartTrip

    /** Driver's full name for display & invoices. Empty if none collected. */
    val fullName: String
        get() = listOf(driverFirstName, driverLastName).filter { it.isNotBlank() }.joinToString(" ")

    /** Human name of the purchased plan. */
    val planName: String get() = PlanCatalog.quote(plan).intervalLabel

    /** Banner title for the current date. */
    val bannerTitle: String get() = bannerTitle()

    /** One-line banner title, e.g. "Free trial · 3 days left". */
    fun bannerTitle(today: LocalDate = LocalDate.now()): String = when (entitlement) {
        Entitlement.Trial -> {
            val left = trialDaysLeft(today)
            // One day or fewer left, including 0 on the end day itself, uses the short wording.
            if (left <= 1) "Trial ends tomorrow" else "Free trial · $left days left"
        }
        Entitlement.Active -> "Pro · $planName"
        Entitlement.Grace -> "Grace period"
        // Only startTrial clears renewsOn and sets trialEndsOn. A session that expires without a
        // renewal date on record therefore reads as an ended trial.
        Entitlement.Expired -> if (trialEndsOn != null && renewsOn == null) "Trial ended"
        else "Plan expired"
    }

    /** Supporting line under [bannerTitle]. */
    val bannerCaption: String get() = when (entitlement) {
        Entitlement.Trial -> "Ends on ${trialEndsOn?.let { FwDates.dayMonth(it) } ?: "soon"}"
        Entitlement.Active -> "Renews on ${renewsOn?.let { FwDates.dayMonthYear(it) } ?: "your next billing date"}"
        Entitlement.Grace -> "Full access until ${graceEndsOn?.let { FwDates.dayMonth(it) } ?: "you renew"}"
        Entitlement.Expired -> "Renew to start new trips"
    }

    /** Label of the action the trailing button performs. */
    val bannerAction: String get() = when (entitlement) {
        Entitlement.Trial -> "Upgrade"
        Entitlement.Active -> "Manage"
        Entitlement.Grace -> "Renew"
        Entitlement.Expired -> "Subscribe"
    }

    /** Whether tapping the trailing button opens the plan picker (purchase/upgrade) or manage. */
    val bannerOpensPlans: Boolean get() = entitlement != Entitlement.Active

    /** Days until the trial lapses; 0 when there's no trial or it has ended. */
    fun trialDaysLeft(today: LocalDate = LocalDate.now()): Int {
        val end = trialEndsOn ?: return 0
        // Past end dates give a negative count, which is clamped to 0.
        return ChronoUnit.DAYS.between(today, end).toInt().coerceAtLeast(0)
    }

    /** Days remaining on the current trial/grace/renewal window, or null if not in one. */
    fun daysLeft(today: LocalDate = LocalDate.now()): Int? {
        val end = when (entitlement) {
            Entitlement.Trial -> trialEndsOn
            Entitlement.Active -> renewsOn
            Entitlement.Grace -> graceEndsOn
            Entitlement.Expired -> null
        } ?: return null
        return ChronoUnit.DAYS.between(today, end).toInt().coerceAtLeast(0)
    }

    companion object {
        fun signedOut() = SessionState()
    }

    // --- Transitions -----------------------------------------------------------

    fun signIn(): SessionState = copy(signedIn = true)

    /** 7-day free trial starting [today]. */
    fun startTrial(today: LocalDate = LocalDate.now()): SessionState = copy(
        signedIn = true,
        entitlement = Entitlement.Trial,
        trialEndsOn = today.plusDays(7L),
        renewsOn = null,
        graceEndsOn = null,
    )

    /** A paid subscription on [interval], renewing per the catalog from [today]. */
    fun activate(interval: PlanInterval, today: LocalDate = LocalDate.now()): SessionState = copy(
        signedIn = true,
        entitlement = Entitlement.Active,
        plan = interval,
        renewsOn = PlanCatalog.quote(interval).renewsOn(today),
        graceEndsOn = null,
    )

    /** A lapsed subscription: 7-day grace from [today]. */
    fun enterGrace(today: LocalDate = LocalDate.now()): SessionState = copy(
        signedIn = true,
        entitlement = Entitlement.Grace,
        graceEndsOn = today.plusDays(7L),
    )

    /** Ends the trial or grace period. */
    fun expire(): SessionState = copy(signedIn = true, entitlement = Entitlement.Expired)

    /**
     * Drops the driver's name and email along with the entitlement.
     */
    fun signOut(): SessionState = SessionState()

    /**
     * Cycles the demo backdoor one step forward:
     *   Trial → Grace → Expired → paid subscription (on [plan]) → Trial (fresh).
     */
    fun cycleDemo(): SessionState = when (entitlement) {
        Entitlement.Trial -> enterGrace()
        Entitlement.Grace -> expire()
        // Reuses the last chosen plan, which is Yearly by default.
        Entitlement.Expired -> activate(plan)
        Entitlement.Active -> startTrial()
    }

    /**
     * Client-side derivation of where [today] places this session. Day-granularity only: the
     * terminal state begins one local day after its window closes. Pure and idempotent:
     * re-running at the same [today] is a no-op.
     */
    fun resolved(today: LocalDate = LocalDate.now()): SessionState {
        if (!signedIn) return this
        return when (entitlement) {
            Entitlement.Trial -> {
                // A trial without an end date is treated as already lapsed.
                val ends = trialEndsOn ?: return expire()
                // isAfter keeps the end day itself inside the window. A trial ending on the 8th is
                // still Trial on the 8th and becomes Expired on the 9th.
                if (today.isAfter(ends)) expire() else this
            }
            Entitlement.Active -> {
                // An active plan without a renewal date never lapses on the client.
                val renews = renewsOn ?: return this
                // Grace counts from the missed renewal date, not from today, and the result is
                // resolved again so a long gap lands straight in Expired. For example, renewing 1
                // Mar and resolving on 10 Mar gives grace ending 8 Mar, which is already past, so
                // the session comes out Expired.
                if (today.isAfter(renews)) enterGrace(renews).resolved(today) else this
            }
            Entitlement.Grace -> {
                val ends = graceEndsOn ?: return expire()
                if (today.isAfter(ends)) expire() else this
            }
            Entitlement.Expired -> this
        }
    }
}
