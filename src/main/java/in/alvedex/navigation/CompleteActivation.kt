/*
 * Finishes a pending plan activation: it asks the app view model to activate the checkout's
 * interval, then replaces PayPending with a success or failure screen. On failure the checkout
 * view model records the reason and a retry hint before that navigation happens.
 */
package `in`.alvedex.navigation

import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.session.CheckoutState

internal suspend fun completeActivation(
    app: AppViewModel,
    nav: androidx.navigation.NavHostController,
    checkoutVm: CheckoutViewModel,
    checkout: androidx.compose.runtime.State<CheckoutState>,
    granting: androidx.compose.runtime.MutableState<Boolean>,
) {
    val activated = app.activate(checkout.value.interval)
    when (activated) {
        is SignInResult.Success -> nav.replace(FwRoute.PaySuccess, FwRoute.PayPending)
        is SignInResult.Failure -> {
            // Recorded before navigating, so the failure details are already stored when the
            // failure route opens.
            checkoutVm.recordPayFailure(
                reason = activated.message,
                body = "The plan is still pending. Try Pay again or send us the ref.",
            )
            nav.replace(FwRoute.PayFailure, FwRoute.PayPending)
        }
    }
    // Reached only when activate returns normally; if it throws, granting stays true.
    granting.value = false
}
