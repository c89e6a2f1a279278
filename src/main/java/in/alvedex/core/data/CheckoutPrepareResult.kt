package `in`.alvedex.core.data

import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.network.model.PaymentOrderDto

/** How a plan purchase proceeds once its order exists. */
sealed interface CheckoutPrepareResult {
    /** A mock order: paid on the in-app gateway screen, no money moves. */
    data class Mock(val interval: PlanInterval) : CheckoutPrepareResult

    /** No checkout could be started; [message] is for the user. */
    data class Failed(val message: String) : CheckoutPrepareResult

    /** A real order, to be paid on the Razorpay sheet. */
    data class Razorpay(val order: PaymentOrderDto) : CheckoutPrepareResult
}
