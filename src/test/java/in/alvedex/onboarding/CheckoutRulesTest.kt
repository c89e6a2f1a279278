package `in`.alvedex.onboarding

import `in`.alvedex.core.model.PayMethod
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.onboarding.MockPayOutcome
import `in`.alvedex.ui.onboarding.mockOutcome
import `in`.alvedex.ui.session.CheckoutState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The checkout rules the payment screens rest on: failure records, the mock outcomes, the UPI check. */
class CheckoutRulesTest {

    @Test
    fun aFailureAfterARazorpayChargeKeepsItsTrace() {
        val vm = CheckoutViewModel()
        vm.stampPayer("Asha Rao", "Pune")
        vm.markPaid(orderId = "order_9", paymentId = "pay_1")
        vm.recordPayFailure("confirm refused ref ab-12", "Money taken, plan locked.", paymentId = "pay_1", showBankRefundNotice = true)
        val s = vm.checkout.value
        assertEquals(listOf("Pune", "order_9", "pay_1", "ab-12", "confirm refused ref ab-12", "Money taken, plan locked."),
            listOf(s.payerCity, s.orderId, s.paymentId, s.failRef, s.failReason, s.failBody))
        // The receipt reads livePayment: a Razorpay charge stays marked after the confirm failure.
        assertTrue(s.livePayment && s.showBankRefundNotice)
        // An explicit ref wins over the one in the reason, and the default payment id clears it.
        vm.recordPayFailure("declined ref zz-1", ref = "given")
        assertEquals("given" to "", vm.checkout.value.failRef to vm.checkout.value.paymentId)
        vm.reset()
        assertEquals(CheckoutState(), vm.checkout.value)
    }

    @Test
    fun theMockGatewayReportsTheChosenAppsOutcome() {
        val upi = CheckoutState(method = PayMethod.Upi)
        assertEquals(MockPayOutcome.Success, mockOutcome(upi.copy(upiApp = "GPay")))
        assertEquals(MockPayOutcome.Failure, mockOutcome(upi.copy(upiApp = "PhonePe")))
        assertEquals(MockPayOutcome.Pending, mockOutcome(upi.copy(upiApp = "Paytm")))
        // A UPI app picked earlier does not decide a card payment.
        assertEquals(MockPayOutcome.Success, mockOutcome(upi.copy(upiApp = "PhonePe", method = PayMethod.Card)))
    }

    @Test
    fun upiIdCheckAndTimer() {
        assertTrue(CheckoutState(upiId = "a@b").upiVerified)
        listOf("", "@b", "ab@", "a b@c", "ab").forEach { assertFalse(it, CheckoutState(upiId = it).upiVerified) }
        assertEquals("Complete this payment within 00:00", CheckoutState(secondsLeft = 1).tick().tick().timerLabel)
    }
}
