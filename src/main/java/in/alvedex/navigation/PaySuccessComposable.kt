/*
 * Shows the pay-success screen after a plan is activated and wires its three exits. Both the
 * system back press and Start trip select the Home tab and navigate home. Start trip then also
 * calls openStartTrip. The receipt action shares a receipt built from the current checkout state
 * and attempt time through ShareIntents. paySuccessScreen binds the class to the PaySuccess route.
 */
package `in`.alvedex.navigation

import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.onboarding.PaySuccessScreen
import `in`.alvedex.ui.session.CheckoutState
import java.time.LocalDateTime

internal class PaySuccessComposable(
    private val app: AppViewModel,
    private val nav: NavHostController,
    private val session: SessionState,
    private val tripVm: TripFlowViewModel,
    private val account: State<AccountUiState>,
    private val hasOpenTrip: State<Boolean>,
    private val context: android.content.Context,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val checkout: State<CheckoutState>,
    private val attemptAt: State<LocalDateTime>,
    private val full: Modifier,
) {
  @Composable
  operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
      val onToHome: () -> Unit =
        remember(app, nav) { {
            app.selectTab(FwTab.Home)
            nav.home()
        } }
      // While this entry is shown, a system back press runs onToHome instead of the default back
      // navigation.
      BackHandler(onBack = onToHome)
      val onStart: () -> Unit =
        remember(app, nav, session, tripVm, account, hasOpenTrip, context, permissionLauncher) {
          {
            app.selectTab(FwTab.Home)
            nav.home()
            // Selecting the tab and navigating home happen first, so openStartTrip runs after the
            // app has already moved to home.
            openStartTrip(app, session, tripVm, nav, context, permissionLauncher, account, hasOpenTrip)
          }
        }
      // Both values are read during composition, so the screen recomposes when the checkout state
      // or attempt time changes.
      val s = checkout.value
      val a = attemptAt.value
      val onReceipt: () -> Unit =
        remember(context, checkout, attemptAt) { {
            ShareIntents.receipt(context, checkout.value, attemptAt.value)
        } }
      PaySuccessScreen(
        checkout = s,
        paidAt = a,
        onStartTrip = onStart,
        onDownload = onReceipt,
        modifier = full,
      )
  }
}

/** Registers the pay-success route. */
internal fun NavGraphBuilder.paySuccessScreen(
    app: AppViewModel,
    nav: NavHostController,
    session: SessionState,
    tripVm: TripFlowViewModel,
    account: State<AccountUiState>,
    hasOpenTrip: State<Boolean>,
    context: android.content.Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    checkout: State<CheckoutState>,
    attemptAt: State<LocalDateTime>,
    full: Modifier,
) = composable<FwRoute.PaySuccess> {
    PaySuccessComposable(
        app, nav, session, tripVm, account, hasOpenTrip, context, permissionLauncher, checkout, attemptAt, full,
    )(this, it)
}
