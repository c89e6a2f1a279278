package `in`.alvedex.ui.session

import `in`.alvedex.core.model.PayMethod
import `in`.alvedex.core.model.PlanCatalog
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.model.PlanQuote

/**
 * Checkout state. The timer is data, not animation: [tick] drops one second
 * and [timerLabel] formats it; the default starts at 04:32.
 * Pure state, no Compose import, so the math is unit-testable in plain JVM.
 */
data class CheckoutState(
    val interval: PlanInterval = PlanInterval.Yearly,
    val method: PayMethod = PayMethod.Upi,
    val upiId: String = "",
    val upiApp: String = "GPay",
    /** Selected netbanking bank, a display name. Blank until one is picked. */
    val bank: String = "",
    val faqOpen: String? = null,
    val secondsLeft: Int = 4 * 60 + 32,
    val failHeadline: String = "Payment didn’t go through",
    val failBody: String = "Something went wrong while paying. No plan was unlocked.",
    val failReason: String = "Unknown",
    val failRef: String = "",
    /** Payment id captured on success; wrapped by [transactionId]. Blank until then. */
    val paymentId: String = "",
    /** Order id of the charge. Blank when not set. */
    val orderId: String = "",
    /** Member-entered contact name. Blank when not yet entered. */
    val payerName: String = "",
    /** Member-entered city. Blank when not yet entered. */
    val payerCity: String = "",
    /** True when this checkout is a live payment rather than the mock flow. */
    val livePayment: Boolean = false,
    /** True when the bank refund notice should be shown. */
    val showBankRefundNotice: Boolean = false,
) {
    /**
     * Recomputed on every read, so it always follows the current interval.
     */
    val quote: PlanQuote get() = PlanCatalog.quote(interval)

    val methodCaption: String
        get() = when (method) {
            // A blank id or bank falls back to the bare method name.
            PayMethod.Upi -> if (upiId.isBlank()) "UPI" else "UPI · $upiId"
            PayMethod.Card -> "Card"
            PayMethod.Netbanking -> if (bank.isBlank()) "Netbanking" else "Netbanking · $bank"
        }

    /** Cheap advisory check (contains @, not at edges); never used for auth. */
    val upiVerified: Boolean
        get() {
            val at = upiId.indexOf('@')
            // First '@' must sit after index 0 and before the last character, so "a@b" passes
            // while "@b", "ab@", blank or '@'-less ids fail.
            return at in 1 until upiId.lastIndex && ' ' !in upiId
        }

    /** "Complete this payment within mm:ss". */
    val timerLabel: String
        get() {
            // Default 272 seconds gives 4 and 32, shown as "04:32". Minutes are not capped, so
            // 3600 shows "60:00".
            val m = secondsLeft / 60
            val s = secondsLeft % 60
            return "Complete this payment within %02d:%02d".format(m, s)
        }

    /** The payment id once it lands, a stable placeholder before that. */
    val transactionId: String get() = paymentId.ifBlank { "pay_pending" }

    /**
     * Clamped at zero so ticking after expiry keeps showing 00:00 instead of a negative time.
     */
    fun tick(): CheckoutState = copy(secondsLeft = (secondsLeft - 1).coerceAtLeast(0))
}
