/*
 * Wraps openStartTrip as a no-argument callback. The constructor captures the view models,
 * session, navigation controller, context, permission launcher, and the account and open-trip
 * states. invoke passes all of them through unchanged. Because the two State holders are passed
 * rather than their values, openStartTrip reads whatever they hold at call time.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.live.TripFlowViewModel

// Starts the start-trip flow.
internal class StartTripAction(
    private val app: AppViewModel,
    private val session: SessionState,
    private val tripVm: TripFlowViewModel,
    private val nav: NavHostController,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val accountState: State<AccountUiState>,
    private val hasOpenTripState: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openStartTrip(app, session, tripVm, nav, context, permissionLauncher, accountState, hasOpenTripState)
    }
}
