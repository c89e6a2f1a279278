package `in`.alvedex

import android.os.Bundle
import androidx.activity.compose.setContent
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import dagger.hilt.android.AndroidEntryPoint
import `in`.alvedex.core.network.model.PaymentOrderDto
import `in`.alvedex.navigation.FwNavHost
import `in`.alvedex.pay.RazorpayCheckoutHost
import `in`.alvedex.pay.RazorpayPayResult
import `in`.alvedex.ui.theme.FwTheme

/**
 * The launcher activity: hosts the whole Compose UI. Razorpay's checkout calls the activity that
 * opened it back, so it is the listener and hands both callbacks on to [checkout].
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), PaymentResultWithDataListener {
    private val checkout = RazorpayCheckoutHost()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { FwTheme { FwNavHost() } }
    }

    /** Opens the Razorpay sheet for [order] and suspends until it reports back. */
    suspend fun payWithRazorpay(order: PaymentOrderDto): RazorpayPayResult = checkout.pay(this, order)

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) =
        checkout.onPaymentSuccess(razorpayPaymentId, paymentData)

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) =
        checkout.onPaymentError(code, response, paymentData)
}
