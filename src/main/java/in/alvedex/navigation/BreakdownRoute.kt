/*
 * Shows the fare breakdown screen from the shared settlement state and wires its buttons to
 * navigation: back, forward to the invoice preview, or back to the charges route for editing.
 * breakdownScreen registers this for FwRoute.Breakdown and builds a new BreakdownRoute each time
 * the destination is composed.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.fare.BreakdownScreen
import `in`.alvedex.ui.fare.FareSettlementUiState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

class BreakdownRoute(
    private val nav: NavHostController,
    private val full: Modifier,
    private val settlement: State<FareSettlementUiState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading the State inside the composable makes this screen recompose whenever the
        // settlement changes.
        val s = settlement.value
        BreakdownScreen(
            state = s,
            onBack = nav::back,
            onContinue = { nav.push(FwRoute.InvoicePreview) },
            onEdit = { nav.backTo(FwRoute.Charges) },
            modifier = full,
        )
    }
}

/** Registers the breakdown route. */
internal fun NavGraphBuilder.breakdownScreen(nav: NavHostController, full: Modifier, settlement: State<FareSettlementUiState>) =
    composable<FwRoute.Breakdown> { BreakdownRoute(nav, full, settlement)(this, it) }
