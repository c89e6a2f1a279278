package `in`.alvedex.ui.onboarding

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import `in`.alvedex.ui.session.CheckoutState
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the in-flight [CheckoutState] of the checkout flow.
 */
@HiltViewModel
class CheckoutViewModel @Inject constructor() : ViewModel() {

    private val _checkout = MutableStateFlow(CheckoutState())
    val checkout: StateFlow<CheckoutState> = _checkout.asStateFlow()

    /**
     * When the last payment attempt was made.
     */
    private val _attemptAt = MutableStateFlow(LocalDateTime.now())
    val attemptAt: StateFlow<LocalDateTime> = _attemptAt.asStateFlow()

    fun update(next: CheckoutState) { _checkout.value = next }

    fun stampPayer(name: String, city: String) {
        _checkout.value = _checkout.value.copy(payerName = name, payerCity = city)
    }

    /**
     * Failure fields from an earlier attempt stay set; only reset or update clears them.
     */
    fun markPaid(orderId: String, paymentId: String) {
        _checkout.value = _checkout.value.copy(
            paymentId = paymentId,
            orderId = orderId,
            livePayment = true,
        )
    }

    /**
     * Stamps [attemptAt] with the current time. Does not change the
     * failure flags.
     */
    fun markAttempt() {
        _attemptAt.value = LocalDateTime.now()
    }

    /**
     * Records a failed payment attempt: stamps [attemptAt] and sets a fixed
     * headline together with [body], the technical [reason], the support [ref]
     * (taken from a "ref <id>" in [reason] when blank), the [paymentId] and
     * whether the bank-refund notice is shown ([showBankRefundNotice]).
     */
    fun recordPayFailure(
        reason: String,
        body: String = "No plan was unlocked. You can try again or email us this screen.",
        ref: String = "",
        paymentId: String = "",
        showBankRefundNotice: Boolean = false,
    ) {
        // attemptAt changes before checkout, so a collector of checkout already sees the new time.
        markAttempt()
        // An explicit ref wins; otherwise the first "ref <id>" in reason is used, e.g. reason
        // "declined ref ab-12" gives "ab-12". No match leaves it empty.
        val resolvedRef = ref.ifBlank { RefInReason.find(reason)?.groupValues?.getOrNull(1).orEmpty() }
        // paymentId replaces any earlier id, so the default clears it; livePayment is left as it was.
        _checkout.value = _checkout.value.copy(
            // Fixed generic headline, never derived from the provider's text.
            failHeadline = "Payment didn\u2019t go through",
            failBody = body,
            failReason = reason,
            failRef = resolvedRef,
            paymentId = paymentId,
            showBankRefundNotice = showBankRefundNotice,
        )
    }

    /**
     * attemptAt is not reset.
     */
    fun reset() { _checkout.value = CheckoutState() }
}
