package `in`.alvedex.pay

import android.app.Activity
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import `in`.alvedex.core.network.model.PaymentOrderDto
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

/**
 * Opens the Razorpay checkout for a pre-created order and bridges its
 * callback to a suspending [RazorpayPayResult].
 */
class RazorpayCheckoutHost : PaymentResultWithDataListener {

    /**
     * Holds the deferred for the checkout in flight; the listener callbacks complete it and then
     * clear it, so a callback with nothing pending does nothing.
     */
    private var pending: CompletableDeferred<RazorpayPayResult>? = null

    /**
     * Opens the Razorpay sheet for [order] and suspends until the user pays,
     * dismisses, or fails.
     */
    suspend fun pay(activity: Activity, order: PaymentOrderDto): RazorpayPayResult {
        val keyId = order.keyId
        // A null or blank key returns Failed before any deferred is stored or the sheet opens.
        if (keyId.isNullOrBlank()) {
            return RazorpayPayResult.Failed("Razorpay checkout is not available in this build.")
        }

        val deferred = CompletableDeferred<RazorpayPayResult>()
        // Stored before open so a callback fired by the sheet can find it.
        pending = deferred

        val checkout = Checkout().apply {
            setKeyID(keyId)
        }
        val options = JSONObject().apply {
            put("name", "Farewala")
            put("description", "Farewala ${order.interval} plan")
            put("currency", order.currency)
            // Amount in paise, e.g. 49900 for ₹499.
            put("amount", order.amountPaise)
            put("order_id", order.providerOrderId)
            put("theme", JSONObject().put("color", "#101114"))
            put("notes", JSONObject().put("app", "farewala"))
        }

        try {
            checkout.open(activity, options)
            // Suspends until onPaymentSuccess or onPaymentError completes the deferred.
            return deferred.await()
        } catch (e: CancellationException) {
            // The caller left: cancellation goes on up instead of reading as a failed payment.
            pending = null
            throw e
        } catch (e: Exception) {
            // Cleared so a later callback has nothing to complete.
            pending = null
            return RazorpayPayResult.Failed(e.message ?: "Couldn't open Razorpay.")
        }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        // Missing ids become empty strings; the payment id prefers the callback argument over
        // paymentData.
        pending?.complete(
            RazorpayPayResult.Paid(
                paymentId = razorpayPaymentId ?: paymentData?.paymentId.orEmpty(),
                orderId = paymentData?.orderId.orEmpty(),
                signature = paymentData?.signature.orEmpty(),
            )
        )
        pending = null
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        // Code 0 or a "cancelled" response is treated as a soft cancellation
        // rather than a failure.
        val cancelled = code == 0 ||
            response?.contains("cancelled", ignoreCase = true) == true
        pending?.complete(
            if (cancelled) RazorpayPayResult.Cancelled
            else RazorpayPayResult.Failed(response ?: "Payment didn't go through.")
        )
        pending = null
    }
}
