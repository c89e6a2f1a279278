package `in`.alvedex.onboarding

import com.razorpay.Checkout
import com.razorpay.PaymentData
import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Buying a plan, through MainActivity against the stand-in server (issue 5's jobs). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaymentJobsTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private val phone = AppDriver(compose)

    @After fun tearDown() {
        Checkout.testPayer = null
        phone.close()
    }

    /** Waits for [text] to show, then taps it. */
    private fun go(text: String) {
        phone.see(text)
        phone.tap(text)
    }

    /** A new account on its trial, on the payment screen of the yearly plan. */
    private fun toYearlyPayment() {
        phone.startTrial()
        phone.see("Free trial · 7 days left")
        go("Upgrade")
        go("Yearly")
        go("Continue to payment →")
        go("Pay ₹2,388")
    }

    @Test fun razorpayUnpaidShowsWhyAndKeepsTheTrial() {
        toYearlyPayment()
        phone.see("Payment didn’t go through")
        phone.see("Payment failed: no payment method is available.")
        phone.see("Email support for help")
        // Failure took the payment screen's place: back leads to the plans, then Home, still on trial.
        phone.back()
        phone.back()
        phone.see("Free trial · 7 days left")
    }

    @Test fun razorpayPaidUnlocksThePlanShownInItsDetail() {
        Checkout.testPayer = { orderId ->
            PaymentData("pay_test1", orderId, server.server.signPayment(orderId, "pay_test1"))
        }
        toYearlyPayment()
        phone.see("Payment successful")
        phone.see("pay_test1")
        phone.back()
        // The banner now opens the plan detail: the plan as the banner states it, and the plans.
        go("Manage")
        phone.see("Your plan")
        phone.see("Pro · Yearly")
        go("See plans")
        phone.see("Continue to payment →")
    }

    @Test fun mockGatewayReportsTheChosenOutcome() {
        server.server.mockOrders = true
        toYearlyPayment()
        go("PhonePe")
        phone.see("Mock pay failed")
        go("Try again")
        go("Pay ₹2,388")
        go("Paytm")
        phone.see("Confirming your payment")
        go("Check status")
        phone.see("Payment successful")
    }
}
