// Stand-in for Razorpay's Android checkout (com.razorpay:checkout), billing that can't run here:
// only the members the app calls. The sheet it "opens" takes no money: every payment fails
// (UNPAID). Only test code may set [Checkout.testPayer] to have an order paid.
package com.razorpay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import org.json.JSONObject

/** Receives the outcome of [Checkout.open]; the activity that opens the checkout implements it. */
interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?)
    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}

/** What a payment left behind: the ids and the signature the server verifies. */
class PaymentData(
    val paymentId: String? = null,
    val orderId: String? = null,
    val signature: String? = null,
)

class Checkout {
    private var keyId: String? = null

    fun setKeyID(keyId: String) {
        this.keyId = keyId
    }

    /**
     * Shows the pay sheet for the order in [options] and reports to [activity] on the main thread
     * afterwards, as the sheet's result comes back later.
     */
    fun open(activity: Activity, options: JSONObject) {
        val listener = activity as? PaymentResultWithDataListener
            ?: throw IllegalArgumentException("${activity.javaClass.simpleName} does not receive payment results.")
        require(!keyId.isNullOrBlank()) { "No Razorpay key id was set." }
        val orderId = options.optString("order_id")
        val payer = testPayer
        Handler(Looper.getMainLooper()).post {
            val paid = payer?.invoke(orderId)
            if (paid != null) {
                listener.onPaymentSuccess(paid.paymentId, paid)
            } else {
                listener.onPaymentError(PAYMENT_FAILED, "Payment failed: no payment method is available.", PaymentData(orderId = orderId))
            }
        }
    }

    companion object {
        /** The code of a payment that was tried and failed (0 would mean the user closed the sheet). */
        const val PAYMENT_FAILED = 1

        /**
         * Test code only: pays the order whose id it is given and returns the payment's data, or
         * null to leave it unpaid. Null (unpaid) unless a test sets it.
         */
        @VisibleForTesting
        @Volatile
        var testPayer: ((orderId: String) -> PaymentData?)? = null
    }
}
