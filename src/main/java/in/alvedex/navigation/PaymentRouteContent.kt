/*
 * Registers the Compose destination for the payment step and wires PaymentScreen's callbacks to
 * the checkout view model, the app view model and navigation. On entry it stamps payer details
 * from the session and account state. Its pay handler prepares an order, opens the Razorpay sheet
 * through MainActivity, confirms a successful payment with the app, and routes to success or
 * failure. A shared granting flag blocks overlapping pay attempts and is cleared on each result
 * branch.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.MainActivity
import `in`.alvedex.core.data.CheckoutPrepareResult
import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.pay.RazorpayPayResult
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.onboarding.PaymentScreen
import `in`.alvedex.ui.session.CheckoutState
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Holds no state of its own, since a new instance is built each time the route's content lambda
 * runs; anything that must persist, such as the granting flag, arrives as State owned by the
 * caller.
 */
internal class PaymentRouteContent(
    private val session: SessionState,
    private val checkoutVm: CheckoutViewModel,
    private val accountState: State<AccountUiState>,
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val app: AppViewModel,
    private val checkoutState: State<CheckoutState>,
    private val context: Context,
    private val modifier: Modifier,
    private val granting: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Keyed on the payer's full name and city, so the stamp reruns whenever either changes and
        // any earlier run is cancelled.
        LaunchedEffect(session.fullName, accountState.value.city) {
            stampPayer(checkoutVm, session, accountState)
        }
        // Both callback wrappers are data classes remembered per target, so the screen gets the
        // same callback object until the view model or controller changes.
        PaymentScreen(
            checkout = checkoutState.value,
            today = LocalDate.now(),
            onCheckoutChange = remember(checkoutVm) { CheckoutUpdateRef(checkoutVm) },
            onBack = remember(nav) { NavBackRef(nav) },
            onChangePlan = { nav.backTo(FwRoute.PlanSelect) },
            onPay = {
                // Ignore repeated taps while a payment is in flight.
                if (granting.value) return@PaymentScreen
                granting.value = true
                scope.launch {
                    // Runs in the caller-supplied scope rather than a composition effect, and
                    // reads the interval from the checkout state at tap time.
                    when (val prepared = app.prepareCheckout(checkoutState.value.interval)) {
                        is CheckoutPrepareResult.Mock -> {
                            // Mock orders skip the pay sheet: the flag is cleared and the gateway
                            // route is pushed.
                            granting.value = false
                            nav.push(FwRoute.Gateway)
                        }
                        is CheckoutPrepareResult.Failed -> {
                            // Records the raw reason with the user-facing text, then also surfaces
                            // the reason through notify.
                            checkoutVm.recordPayFailure(
                                prepared.message,
                                "We couldn't start Razorpay. No money was taken.",
                            )
                            app.notify(prepared.message)
                            granting.value = false
                            nav.push(FwRoute.PayFailure)
                        }
                        is CheckoutPrepareResult.Razorpay -> {
                            // Marked before the sheet opens, so the attempt is recorded even if
                            // the activity lookup below fails.
                            checkoutVm.markAttempt()
                            // A context of any other type, including a wrapper around the
                            // activity, falls into the failure path.
                            val activity = context as? MainActivity
                            if (activity == null) {
                                checkoutVm.recordPayFailure(
                                    "Checkout screen missing",
                                    "The pay sheet could not open. Try again from Pay.",
                                )
                                granting.value = false
                                nav.push(FwRoute.PayFailure)
                            } else {
                                when (val result = activity.payWithRazorpay(prepared.order)) {
                                    // Cancelled only clears the flag, leaving the user on this
                                    // screen to try again.
                                    RazorpayPayResult.Cancelled -> granting.value = false
                                    is RazorpayPayResult.Failed -> {
                                        checkoutVm.recordPayFailure(
                                            result.message,
                                            "Razorpay closed without a success. No plan was unlocked.",
                                            showBankRefundNotice = true,
                                        )
                                        granting.value = false
                                        // The Razorpay outcomes use replace with Payment as the
                                        // second argument, whereas the earlier failures use push.
                                        nav.replace(FwRoute.PayFailure, FwRoute.Payment)
                                    }
                                    is RazorpayPayResult.Paid -> {
                                        // ifBlank falls back to the prepared order's provider id
                                        // when the sheet returns an empty or whitespace-only order
                                        // id.
                                        val orderId = result.orderId.ifBlank { prepared.order.providerOrderId }
                                        // Called before confirmation, so it happens whether or not
                                        // confirmation succeeds.
                                        checkoutVm.markPaid(orderId, result.paymentId)
                                        when (
                                            val confirmed =
                                                app.confirmRazorpay(orderId, result.paymentId, result.signature)
                                        ) {
                                            is SignInResult.Success -> nav.replace(FwRoute.PaySuccess, FwRoute.Payment)
                                            is SignInResult.Failure -> {
                                                // Only this failure record carries the payment id,
                                                // because here the payment was taken.
                                                checkoutVm.recordPayFailure(
                                                    confirmed.message,
                                                    "Razorpay took the payment but Farewala could not unlock the plan. Send us the reason and ref.",
                                                    paymentId = result.paymentId,
                                                    showBankRefundNotice = true,
                                                )
                                                nav.replace(FwRoute.PayFailure, FwRoute.Payment)
                                            }
                                        }
                                        // Cleared only after confirmation returns, so taps stay
                                        // blocked through the whole confirm round trip.
                                        granting.value = false
                                    }
                                }
                            }
                        }
                    }
                }
            },
            modifier = modifier,
        )
    }
}

/** Registers the payment route. */
internal fun NavGraphBuilder.paymentScreen(
    session: SessionState,
    checkoutVm: CheckoutViewModel,
    accountState: State<AccountUiState>,
    nav: NavHostController,
    scope: CoroutineScope,
    app: AppViewModel,
    checkoutState: State<CheckoutState>,
    context: Context,
    modifier: Modifier,
    granting: MutableState<Boolean>,
) = composable<FwRoute.Payment> { entry ->
    with(PaymentRouteContent(session, checkoutVm, accountState, nav, scope, app, checkoutState, context, modifier, granting)) {
        // Content is a member extension, so it needs two receivers: with supplies the
        // PaymentRouteContent and the composable lambda supplies the AnimatedContentScope.
        Content(entry)
    }
}
