package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.onboarding.GatewayScreen
import `in`.alvedex.ui.onboarding.MockPayOutcome
import `in`.alvedex.ui.session.CheckoutState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4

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
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  /**
   * Only the composer is used; the scope, back stack entry and flags from the host are ignored.
   */
  override fun invoke(
    p1: AnimatedContentScope,
    p2: NavBackStackEntry,
    p3: Composer,
    p4: Int,
  ) {
    // Runs the composable body on the composer handed in by the navigation host.
    val content: @Composable () -> Unit = {
      val state = checkout.value
      val selectInterval = remember(checkoutVm) { checkoutVm::selectInterval }
      val goBack = remember(nav) { nav::back }
      val granting = this.granting.value
      val checkoutVm1 = checkoutVm
      val nav1 = nav
      val scope1 = scope
      val app1 = app
      val checkout1 = checkout
      val granting1 = this.granting
      val onPay: Function1<MockPayOutcome, Unit> =
        remember(checkoutVm1, nav1, scope1, app1, checkout1) {
          {
            // Taps are ignored while an activation is in flight, because granting is still true
            // then.
            outcome ->
            if (!granting1.value) {
              checkoutVm1.markAttempt()
              when (outcome) {
                MockPayOutcome.Failure -> {
                  checkoutVm1
                    .recordPayFailure(
                      title = "Mock pay failed",
                      detail = "The mock gateway reported a failure. No plan was unlocked.",
                    )
                  nav1.replace(FwRoute.PayFailure, re = FwRoute.Gateway)
                }
                // Only Success calls the server; Failure and Pending just navigate.
                MockPayOutcome.Pending -> nav1.replace(FwRoute.PayPending, re = FwRoute.Gateway)
                MockPayOutcome.Success -> {
                  // Set before launching so a second tap in the same frame already hits the guard
                  // and cannot start a second activation.
                  granting1.value = true
                  scope1
                    .launch {
                        // Reads the interval from the live state when the coroutine runs, not from
                        // the snapshot taken at composition.
                        val interval = checkout1.value.interval
                        val result = app1.activate(interval)
                        when (result) {
                          is SignInResult.Success -> nav1.replace(FwRoute.PaySuccess, re = FwRoute.Gateway)
                          is SignInResult.Failure -> {
                            checkoutVm1
                              .recordPayFailure(
                                title = result.message,
                                detail = "The server did not unlock the plan after mock pay.",
                              )
                            nav1.replace(FwRoute.PayFailure, re = FwRoute.Gateway)
                          }
                        }
                        // Cleared only after navigating in either branch, so the pay button stays
                        // disabled until the gateway has been replaced.
                        granting1.value = false
                      }
                }
              }
            }
          }
        }
      GatewayScreen(
        state = state,
        onSelectInterval = selectInterval,
        onBack = goBack,
        onPay = onPay,
        modifier = full,
        granting = granting,
      )
    }
    // A composable lambda is compiled to take a Composer and a changed-flags Int; the cast depends
    // on that, and 0 passes no flags.
    @Suppress("UNCHECKED_CAST")
    val body = content as (Composer, Int) -> Unit
    body(p3, 0)
  }
}
