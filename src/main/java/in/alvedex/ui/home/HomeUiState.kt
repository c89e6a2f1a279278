package `in`.alvedex.ui.home

import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.trips.TripListItem
import `in`.alvedex.ui.trips.TripsUiState
import java.time.LocalDate
import java.time.LocalTime

/**
 * Everything the Home screen needs, as plain data.
 */
data class HomeUiState(
    val driverFirstName: String,
    /** Time-of-day greeting, e.g. "Good evening". */
    val greeting: String,
    val subtitle: String,
    val todayEarningsRupees: Long,
    val todayDeltaRupees: Long,
    /** False unless both today and yesterday have trips — the comparison is hidden. */
    val showEarningsDelta: Boolean,
    /** Filled by [from] with the session's remaining trial days. */
    val trialTripsLeft: Int,
    /** The session's banner caption. */
    val trialRenewsLabel: String,
    val recents: List<RecentTripUi>,
    val canStartTrip: Boolean = true,
    val bannerTitle: String = "Free trial · $trialTripsLeft trips left",
    val bannerAction: String = "Upgrade",
    /** Whether tapping the banner's action goes to the plan screen. */
    val bannerOpensPlans: Boolean = true,
) {
    /**
     * Only an empty name falls back to 'F'; otherwise the first character is upper-cased.
     */
    val avatarInitial: Char get() = driverFirstName.firstOrNull()?.uppercaseChar() ?: 'F'
    /**
     * A blank name reads "Good evening, there".
     */
    val headline: String get() = "$greeting, ${driverFirstName.ifBlank { "there" }}"
    val trialTitle: String get() = bannerTitle
    val emptyRecents: Boolean get() = recents.isEmpty()

    companion object {
        /** Demo state: a named driver on a freshly started trial, with no trips. */
        fun demo(): HomeUiState = from(
            session = SessionState(
                driverFirstName = "Ravi",
                driverLastName = "Kumar",
            ).startTrial(),
        )

        /**
         * Builds the state from the session and the trip ledger.
         */
        fun from(
            session: SessionState,
            trips: TripsUiState = TripsUiState.empty(),
            now: LocalTime = LocalTime.now(),
            today: LocalDate = LocalDate.now(),
        ): HomeUiState {
            // Days are matched by section label, not by date; trips in any other section count
            // toward neither total.
            val todayTrips = trips.trips.filter { it.section == "Today" }
            val yesterdayTrips = trips.trips.filter { it.section == "Yesterday" }
            // Paise are summed before the integer division, so each day loses under one rupee: 150
            // + 150 paise gives 3 rupees, not 2.
            val todayRupees = todayTrips.sumOf { it.farePaise } / 100
            val yesterdayRupees = yesterdayTrips.sumOf { it.farePaise } / 100
            return HomeUiState(
                driverFirstName = session.driverFirstName,
                greeting = greetingFor(now),
                subtitle = if (session.canStartTrip) "Ready for your next trip?" else "Renew to start a new trip",
                todayEarningsRupees = todayRupees,
                todayDeltaRupees = todayRupees - yesterdayRupees,
                // Only compare when both days have trips.
                showEarningsDelta = todayTrips.isNotEmpty() && yesterdayTrips.isNotEmpty(),
                trialTripsLeft = session.trialDaysLeft(today),
                trialRenewsLabel = session.bannerCaption,
                // The first three trips of the ledger.
                recents = trips.trips.take(3).map { it.toRecent() },
                canStartTrip = session.canStartTrip,
                bannerTitle = session.bannerTitle(today),
                bannerAction = session.bannerAction,
                bannerOpensPlans = session.bannerOpensPlans,
            )
        }

        /**
         * 5–11 is morning, 12–16 afternoon, any other hour evening.
         */
        fun greetingFor(now: LocalTime): String = when (now.hour) {
            in 5..11 -> "Good morning"
            in 12..16 -> "Good afternoon"
            else -> "Good evening"
        }
    }
}

/**
 * Per-trip truncation means recents may not add up to the day's total: a 150-paise fare shows as 1
 * rupee.
 */
private fun TripListItem.toRecent() = RecentTripUi(
    id = id,
    title = listOf(pickup, drop).filter { it.isNotBlank() }.joinToString(" → ").ifBlank { "Trip" },
    whenLabel = section.ifBlank { "Recent" },
    fareRupees = farePaise / 100,
    // The glyph marks the trip shape: hourly trips get a clock, others a pin.
    glyph = if (mode.name.contains("Hour", ignoreCase = true)) {
        R.drawable.ic_glyph_clock
    } else {
        R.drawable.ic_glyph_pin
    },
    glyphDescription = if (mode.name.contains("Hour", ignoreCase = true)) "Hourly trip" else "Pickup pin",
)
