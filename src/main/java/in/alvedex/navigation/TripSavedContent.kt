package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.TripSavedScreen
import `in`.alvedex.ui.trips.TripFilter
import `in`.alvedex.ui.trips.TripsUiState
import java.time.YearMonth
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** Confirmation after the trip was saved, with today's totals and a link to the invoice preview. */
private class TripSavedContent(
    private val nav: NavHostController,
    private val full: Modifier,
    private val settlement: State<FareSettlementUiState>,
    private val trips: State<TripsUiState>,
) {
    /**
     * The callbacks capture only nav and fixed routes, so nav is their sole remember key.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val state by settlement
        // Reading .value during composition still recomposes this screen when the trips state
        // changes. The "today" row counts only trips that stopped today (the "Today" section),
        // whatever month, filter or search the Trips tab shows.
        val all = trips.value
        val today = all.copy(
            month = YearMonth.now(),
            filter = TripFilter.All,
            searchQuery = "",
            trips = all.trips.filter { it.section == "Today" },
        )
        // No trip today shows a trip count of zero.
        TripSavedScreen(
            state = state,
            todayTrips = today.tripCount,
            todayDistanceLabel = today.distanceLabel,
            todayEarnedLabel = InrFormat.paise(today.earnedPaise),
            onInvoice = remember(nav) { { nav.push(FwRoute.InvoicePreview) } },
            onHome = remember(nav) { { nav.home() } },
            modifier = full,
        )
    }
}

/** Registers the trip-saved route. */
internal fun NavGraphBuilder.tripSavedScreen(
    nav: NavHostController,
    full: Modifier,
    settlement: State<FareSettlementUiState>,
    trips: State<TripsUiState>,
) = composable<FwRoute.TripSaved> { TripSavedContent(nav, full, settlement, trips)(this, it) }
