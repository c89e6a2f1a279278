/*
 * Shows the charges screen for the current fare settlement. Each edit is forwarded to the trip
 * view model's updateSettlement, back pops the stack, and review pushes the breakdown route.
 * chargesScreen registers this on the nav graph for FwRoute.Charges, building a new ChargesRoute
 * each time the destination is composed.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.fare.ChargesScreen
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.live.TripFlowViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

class ChargesRoute(
    private val tripVm: TripFlowViewModel,
    private val nav: NavHostController,
    private val full: Modifier,
    private val settlement: State<FareSettlementUiState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading the State here, during composition, recomposes the screen whenever the
        // settlement changes.
        val s = settlement.value
        ChargesScreen(
            state = s,
            onStateChange = tripVm::updateSettlement,
            onBack = nav::back,
            onReview = { nav.push(FwRoute.Breakdown) },
            modifier = full,
        )
    }
}

/** Registers the charges route. */
internal fun NavGraphBuilder.chargesScreen(
    tripVm: TripFlowViewModel,
    nav: NavHostController,
    full: Modifier,
    settlement: State<FareSettlementUiState>,
) = composable<FwRoute.Charges> { ChargesRoute(tripVm, nav, full, settlement)(this, it) }
