package `in`.alvedex.onboarding

import com.razorpay.Checkout
import com.razorpay.PaymentData
import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import org.junit.After
import org.junit.Assert.assertTrue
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

    private fun shows(text: String) = assertTrue("\"$text\" not on screen: ${phone.screen()}", phone.waitFor(text))

    /** Waits for [text] to show, then taps it. */
    private fun go(text: String) {
        shows(text)
        phone.tap(text)
    }

    /** A new account on its trial, on the payment screen of the yearly plan. */
    private fun toYearlyPayment() {
        phone.launch()
        go("Continue with Google")
        go("Try free for 7 days")
        go("Start free trial")
        shows("Free trial · 7 days left")
        go("Upgrade")
        go("Yearly")
        go("Continue to payment →")
        go("Pay ₹2,388")
    }

    @Test fun razorpayUnpaidShowsWhyAndKeepsTheTrial() {
        toYearlyPayment()
        shows("Payment didn’t go through")
        shows("Payment failed: no payment method is available.")
        shows("Email support for help")
        // Failure took the payment screen's place: back leads to the plans, then Home, still on trial.
        phone.back()
        phone.back()
        shows("Free trial · 7 days left")
    }

    @Test fun razorpayPaidUnlocksThePlanShownInItsDetail() {
        Checkout.testPayer = { orderId ->
            PaymentData("pay_test1", orderId, server.server.signPayment(orderId, "pay_test1"))
        }
        toYearlyPayment()
        shows("Payment successful")
        shows("pay_test1")
        phone.back()
        // The banner now opens the plan detail: the plan as the banner states it, and the plans.
        go("Manage")
        shows("Your plan")
        shows("Pro · Yearly")
        go("See plans")
        shows("Continue to payment →")
    }

    @Test fun mockGatewayReportsTheChosenOutcome() {
        server.server.mockOrders = true
        toYearlyPayment()
        go("PhonePe")
        shows("Mock pay failed")
        go("Try again")
        go("Pay ₹2,388")
        go("Paytm")
        shows("Confirming your payment")
        go("Check status")
        shows("Payment successful")
    }
}
