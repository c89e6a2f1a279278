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

// Destination content for the pending-payment screen; back and close both return to Home.
internal class PayPendingContent(
    private val app: AppViewModel,
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val checkoutDelegate: State<CheckoutState?>,
    private val checkoutVm: CheckoutViewModel,
    private val context: Context,
    private val full: Modifier,
    private val attemptAtDelegate: State<LocalDateTime?>,
    private val grantingDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // System back goes Home the same way close does, but shows no toast.
        BackHandler { app.selectTab(FwTab.Home); nav.home() }
        PayPendingScreen(
            state = checkoutDelegate.value,
            attemptAt = attemptAtDelegate.value,
            onRetry = { grantAndOpen(scope, grantingDelegate, app, nav, checkoutVm, checkoutDelegate) },
            onClose = { Toast.makeText(context, "We'll tell you when the bank confirms.", Toast.LENGTH_SHORT).show(); app.selectTab(FwTab.Home); nav.home() },
            modifier = full,
        )
    }

    // Ignores taps while a previous attempt is still running.
    private fun grantAndOpen(
        scope: CoroutineScope, grantingState: MutableState<Boolean>, app: AppViewModel,
        nav: NavHostController, checkoutVm: CheckoutViewModel,
        phase: State<CheckoutState?>,
    ) {
        // Drop taps while an attempt runs. The flag stays true until the launched job completes,
        // so a second retry during activate() does nothing.
        if (grantingState.value) return
        grantingState.value = true
        // invokeOnCompletion also runs when the job fails or is cancelled, so the retry button
        // cannot stay locked.
        scope.launch {
            val pending = app.activate() == ActivationResult.PaymentPending
            // Leave only if checkout is already Approved or activation no longer reports
            // PaymentPending. Otherwise stay here so the user can retry.
            if (phase.value is CheckoutState.Approved || !pending) {
                checkoutVm.reset()
                app.selectTab(FwTab.Home)
                nav.home()
            }
        }.invokeOnCompletion { grantingState.value = false }
    }
}
