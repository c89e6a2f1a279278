/*
 * Ends the current trip: reads the latest account state, asks the trip view model to stop and save
 * it, stops the tracking service, then navigates. A saved trip opens the summary; an unsaved one
 * shows a notice and goes home.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.trip.TripTrackingService
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.live.TripFlowViewModel

/**
 * Ends the live trip, stops tracking, and routes to the trip summary,
 * notifying and returning home when no trip was running.
 */
class StopTripAction(
    private val tripVm: TripFlowViewModel,
    private val session: SessionState,
    private val context: Context,
    private val app: AppViewModel,
    private val navController: NavHostController,
    private val accountState: State<AccountUiState>,
) {
    suspend operator fun invoke() {
        val state = accountState.value
        // The invoice step is skipped whenever the session cannot invoice.
        val skipInvoice = !session.canInvoice
        val saved = tripVm.stopTrip(state, skipInvoice)
        // Runs whether or not the trip was saved.
        TripTrackingService.stop(context)
        if (!saved) {
            app.notify("That trip was not running, so it was not saved.")
            navController.home()
            return
        }
        navController.replace(FwRoute.TripSummary, FwRoute.LiveTrip)
    }
}
