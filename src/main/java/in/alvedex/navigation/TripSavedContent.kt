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
import `in`.alvedex.ui.trips.TripsUiState

/** Confirmation after the trip was saved, with month totals and a link to the invoice preview. */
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
        // changes.
        val today = trips.value
        // An empty monthTrips list shows a trip count of zero.
        TripSavedScreen(
            state = state,
            tripCount = today.monthTrips.size,
            distanceLabel = today.distanceLabel,
            earnedLabel = InrFormat.paise(today.earnedPaise),
            onOpenInvoice = remember(nav) { { push(nav, FwRoute.InvoicePreview) } },
            onHome = remember(nav) { { home(nav) } },
            modifier = full,
        )
    }
}
