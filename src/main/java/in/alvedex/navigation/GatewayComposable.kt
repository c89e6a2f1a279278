/*
 * Shows the mock payment gateway and turns the outcome the user picks into a navigation step,
 * activating the plan first on success. GatewayComposable reads the checkout state and the shared
 * granting flag during composition and hands both to GatewayScreen with three callbacks: edits go
 * to CheckoutViewModel.update, close goes to nav.back, and outcomes go to onPay. The granting
 * MutableState is shared with the caller. It is set before activation starts and cleared after the
 * result is handled, so one activation runs at a time and the screen shows busy meanwhile.
 * gatewayScreen binds the class to the Gateway route.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.onboarding.GatewayScreen
import `in`.alvedex.ui.onboarding.MockPayOutcome
import `in`.alvedex.ui.session.CheckoutState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Gateway route: a mock Failure or Pending outcome replaces the gateway with PayFailure or PayPending.
// Success activates the plan and then shows PaySuccess, or PayFailure if the server refuses.
internal class GatewayComposable(
    private val checkoutVm: CheckoutViewModel,
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val app: AppViewModel,
    private val checkout: State<CheckoutState>,
    private val full: Modifier,
    private val granting: MutableState<Boolean>,
) {
  /**
   * The scope and back stack entry from the host are not used.
   */
  @Composable
  operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
      val state = checkout.value
      // Remembering the bound references keeps the same lambda instance across recompositions, so
      // GatewayScreen does not receive a new callback on each pass.
      val update = remember(checkoutVm) { checkoutVm::update }
      val goBack = remember(nav) { nav::back }
      // Reading the value here subscribes this composable to the flag, so the screen's busy state
      // recomposes when activation starts and ends.
      val granting = this.granting.value
      val checkoutVm1 = checkoutVm
      val nav1 = nav
      val scope1 = scope
      val app1 = app
      val checkout1 = checkout
      val granting1 = this.granting
      // The lambda is rebuilt only when one of the keyed dependencies changes to a different
      // instance. The flag is reached through granting1, so its current value is read at call time
      // rather than captured.
      val onPay: (MockPayOutcome) -> Unit =
        remember(checkoutVm1, nav1, scope1, app1, checkout1) {
          {
            outcome ->
            if (!granting1.value) {
              // The attempt is marked for every accepted outcome, including Pending, which records
              // no failure.
              checkoutVm1.markAttempt()
              when (outcome) {
                MockPayOutcome.Failure -> {
                  checkoutVm1
                    .recordPayFailure(
                      reason = "Mock pay failed",
                      body = "The mock gateway reported a failure. No plan was unlocked.",
                    )
                  nav1.replace(FwRoute.PayFailure, popTo = FwRoute.Gateway)
                }
                MockPayOutcome.Pending -> nav1.replace(FwRoute.PayPending, popTo = FwRoute.Gateway)
                MockPayOutcome.Success -> {
                  // The flag is set before launching, so a tap that arrives while the coroutine is
                  // still pending is already rejected.
                  granting1.value = true
                  scope1
                    .launch {
                        // The interval is read when the coroutine runs, so it reflects the latest
                        // checkout state rather than the state from the last composition.
                        val interval = checkout1.value.interval
                        val result = app1.activate(interval)
                        when (result) {
                          is SignInResult.Success -> nav1.replace(FwRoute.PaySuccess, popTo = FwRoute.Gateway)
                          is SignInResult.Failure -> {
                            checkoutVm1
                              .recordPayFailure(
                                reason = result.message,
                                body = "The server did not unlock the plan after mock pay.",
                              )
                            nav1.replace(FwRoute.PayFailure, popTo = FwRoute.Gateway)
                          }
                        }
                        // This runs after either result branch, which lets the gateway accept
                        // outcomes again.
                        granting1.value = false
                      }
                }
              }
            }
          }
        }
      GatewayScreen(
        checkout = state,
        onCheckoutChange = update,
        onClose = goBack,
        onOutcome = onPay,
        modifier = full,
        busy = granting,
      )
  }
}

/** Registers the mock gateway route. */
internal fun NavGraphBuilder.gatewayScreen(
    checkoutVm: CheckoutViewModel,
    nav: NavHostController,
    scope: CoroutineScope,
    app: AppViewModel,
    checkout: State<CheckoutState>,
    full: Modifier,
    granting: MutableState<Boolean>,
) = composable<FwRoute.Gateway> { GatewayComposable(checkoutVm, nav, scope, app, checkout, full, granting)(this, it) }
