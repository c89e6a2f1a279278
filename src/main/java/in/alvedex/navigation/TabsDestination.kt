package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.account.AccountViewModel
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.motion.FwMotion
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.trips.TripsUiState
import `in`.alvedex.ui.trips.TripsViewModel
import kotlinx.coroutines.CoroutineScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * The tabs (Home / Trips / Account) region: cross-fades between the tab screens whenever the
 * selected tab changes.
 */
class TabsDestination(
    private val full: Modifier,
    private val selectedTab: androidx.compose.runtime.State<FwTab>,
    private val session: SessionState,
    private val app: AppViewModel,
    private val tripVm: TripFlowViewModel,
    private val account: androidx.compose.runtime.State<AccountUiState>,
    private val hasOpenTrip: androidx.compose.runtime.State<Boolean>,
    private val nav: NavHostController,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val trips: androidx.compose.runtime.State<TripsUiState>,
    private val tripsVm: TripsViewModel,
    private val accountVm: AccountViewModel,
    private val checkoutVm: CheckoutViewModel,
    private val scope: CoroutineScope,
    private val deletingAccount: MutableState<Boolean>,
) {

    /**
     * Renders the tabs route. The content is driven only by the captured selectedTab state, not by
     * the back-stack entry.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, entry: NavBackStackEntry) {
            // Reading selectedTab.value here recomposes this on every tab switch. Each new
            // distinct value runs FwMotion.fadeSwap between the old and new tab. Re-selecting the
            // current tab starts no transition. Each target tab gets its own FwNavHostTabContent built
            // from the same dependencies. It receives this AnimatedContent scope, so the tab
            // screens render inside the cross-fade.
            AnimatedContent(
                targetState = selectedTab.value,
                modifier = full,
                transitionSpec = { FwMotion.fadeSwap() },
                label = "tabs",
            ) { tab ->
                FwNavHostTabContent(
                    tab, session, app, tripVm, tripsVm, trips, accountVm, account, checkoutVm, selectedTab,
                    hasOpenTrip, permissionLauncher, nav, context, scope, deletingAccount, full,
                )
            }
    }
}

/** Registers the shell route (the Home / Trips / Account tabs). */
internal fun NavGraphBuilder.shellScreen(
    full: Modifier,
    selectedTab: androidx.compose.runtime.State<FwTab>,
    session: SessionState,
    app: AppViewModel,
    tripVm: TripFlowViewModel,
    account: androidx.compose.runtime.State<AccountUiState>,
    hasOpenTrip: androidx.compose.runtime.State<Boolean>,
    nav: NavHostController,
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    trips: androidx.compose.runtime.State<TripsUiState>,
    tripsVm: TripsViewModel,
    accountVm: AccountViewModel,
    checkoutVm: CheckoutViewModel,
    scope: CoroutineScope,
    deletingAccount: MutableState<Boolean>,
) = composable<FwRoute.Shell> {
    TabsDestination(
        full, selectedTab, session, app, tripVm, account, hasOpenTrip, nav, context, permissionLauncher, trips,
        tripsVm, accountVm, checkoutVm, scope, deletingAccount,
    )(this, it)
}
