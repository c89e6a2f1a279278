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
internal class StartTripShortcut(
    private val app: AppViewModel,
    private val session: SessionState,
    private val tripVm: TripFlowViewModel,
    private val nav: NavHostController,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val accountDelegate: State<AccountUiState>,
    private val hasOpenTripDelegate: State<Boolean>,
) : Function0<Unit> {
    /**
     * Same call as StartTripAction, so both entry points behave alike. State holders are passed so
     * current values are read when tapped.
     */
    override fun invoke() {
        openStartTrip(app, session, tripVm, nav, context, permissionLauncher, accountDelegate, hasOpenTripDelegate)
    }
}
