package `in`.alvedex.pay

/**
 * Raw outcome of the Razorpay checkout on a device.
 */
sealed interface RazorpayPayResult {
    /**
     * Any field may be empty when the callback omitted it.
     */
    data class Paid(
        val paymentId: String,
        val orderId: String,
        val signature: String,
    ) : RazorpayPayResult

    data object Cancelled : RazorpayPayResult

    data class Failed(val message: String) : RazorpayPayResult
}
