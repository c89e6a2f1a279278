package `in`.alvedex.ui.onboarding

import `in`.alvedex.core.model.PayMethod
import `in`.alvedex.ui.session.CheckoutState

/**
 * The three mock payment results.
 */
enum class MockPayOutcome { Success, Failure, Pending }

/**
 * The result the mock gateway's pay button reports: under UPI the chosen app decides it, as its
 * tile does (GPay succeeds, PhonePe fails, Paytm stays pending); card and netbanking succeed.
 */
internal fun mockOutcome(checkout: CheckoutState): MockPayOutcome = when {
    checkout.method != PayMethod.Upi -> MockPayOutcome.Success
    checkout.upiApp == "PhonePe" -> MockPayOutcome.Failure
    checkout.upiApp == "Paytm" -> MockPayOutcome.Pending
    else -> MockPayOutcome.Success
}
