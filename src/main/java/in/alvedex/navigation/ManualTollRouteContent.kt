/*
 * Shows the manual toll entry screen for the ManualToll destination. It reads its UI state from
 * the supplied State and sends each edit to the trip view model. Saving records the toll through
 * the view model first and only then calls backTo with the live trip route, so the entry is added
 * before the screen is left.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.records.ManualTollScreen
import `in`.alvedex.ui.records.ManualTollUiState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

internal class ManualTollRouteContent(
    val tripVm: TripFlowViewModel,
    val nav: NavHostController,
    val full: Modifier,
    val manualToll: State<ManualTollUiState>,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading manualToll.value here makes this content recompose whenever that state changes.
        ManualTollScreen(
            state = manualToll.value,
            onStateChange = tripVm::updateManualToll,
            onBack = ::onBack,
            onAdd = ::onSave,
            modifier = full,
        )
    }

    private fun onBack() {
        nav.back()
    }

    /**
     * Receives the plaza, amount and note from the screen's add callback and passes them to the
     * view model unchanged.
     */
    private fun onSave(plaza: String, amount: Long, note: String) {
        tripVm.addManualToll(plaza, amount, note)
        nav.backTo(FwRoute.LiveTrip)
    }
}

/** Registers the manual-toll route. */
internal fun NavGraphBuilder.manualTollScreen(
    tripVm: TripFlowViewModel,
    nav: NavHostController,
    full: Modifier,
    manualToll: State<ManualTollUiState>,
) = composable<FwRoute.ManualToll> { ManualTollRouteContent(tripVm, nav, full, manualToll).Content(this, it) }
