/*
 * Renders the pending-payment screen from two observed states, the checkout and the attempt start
 * time, and routes its callbacks. System back and the notify-and-close button both select the Home
 * tab and then navigate home; the button first shows a short toast. Status checks are guarded by a
 * shared granting MutableState, which checkStatus raises before it launches completeActivation on
 * the supplied scope. payPendingScreen registers the route and builds a fresh PayPendingContent
 * each time the destination composes. The instance holds only references, so all state lives in
 * the passed holders.
 */
package `in`.alvedex.navigation

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.onboarding.PayPendingScreen
import `in`.alvedex.ui.session.CheckoutState
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

// Destination content for the pending-payment screen; back and close both return to Home.
internal class PayPendingContent(
    private val app: AppViewModel,
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val checkoutDelegate: State<CheckoutState>,
    private val checkoutVm: CheckoutViewModel,
    private val context: Context,
    private val full: Modifier,
    private val attemptAtDelegate: State<LocalDateTime>,
    private val grantingDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Selects the tab before navigating, which is the same sequence onNotifyAndClose uses.
        BackHandler { app.selectTab(FwTab.Home); nav.home() }
        // Reading .value here subscribes this composable to checkout and attempt-time changes, so
        // the screen recomposes when either one updates.
        PayPendingScreen(
            checkout = checkoutDelegate.value,
            startedAt = attemptAtDelegate.value,
            onCheckStatus = { checkStatus() },
            onNotifyAndClose = { Toast.makeText(context, "We'll tell you when the bank confirms.", Toast.LENGTH_SHORT).show(); app.selectTab(FwTab.Home); nav.home() },
            modifier = full,
        )
    }

    // Ignores taps while a previous check is still running; completeActivation clears the flag.
    private fun checkStatus() {
        // A second tap while a check is still running returns here instead of launching another
        // one.
        if (grantingDelegate.value) return
        // The flag is raised before the launch, so a tap that arrives before the coroutine starts
        // is already rejected.
        grantingDelegate.value = true
        scope.launch { completeActivation(app, nav, checkoutVm, checkoutDelegate, grantingDelegate) }
    }
}

/** Registers the pending-payment route. */
internal fun NavGraphBuilder.payPendingScreen(
    app: AppViewModel,
    nav: NavHostController,
    scope: CoroutineScope,
    checkout: State<CheckoutState>,
    checkoutVm: CheckoutViewModel,
    context: Context,
    full: Modifier,
    attemptAt: State<LocalDateTime>,
    granting: MutableState<Boolean>,
) = composable<FwRoute.PayPending> {
    // Calls the new instance at once, passing the destination's AnimatedContentScope receiver and
    // its back stack entry.
    PayPendingContent(app, nav, scope, checkout, checkoutVm, context, full, attemptAt, granting)(this, it)
}
