package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.theme.FwType

// Strips whitespace from the typed UPI handle and caps it at 40 characters.
private fun upiGatewayBodyHandleChanged(
    onCheckoutChange: (CheckoutState) -> Unit,
    checkout: CheckoutState,
    it: String,
) {
    // Whitespace is dropped before the 40-character cap, so spaces never use up the limit: " ab c
    // " becomes "abc", and a 45-character handle keeps its first 40.
    onCheckoutChange(
        checkout.copy(upiHandle = it.filterNot { ch -> ch.isWhitespace() }.take(40))
    )
}

private fun upiGatewayBodyGPayChosen(
    onCheckoutChange: (CheckoutState) -> Unit,
    checkout: CheckoutState,
    onOutcome: (MockPayOutcome) -> Unit,
) {
    // The outcome depends only on which app is tapped; the typed UPI handle is not read. The app
    // name is written to the checkout before the outcome is reported, the same order as the
    // PhonePe and Paytm handlers.
    onCheckoutChange(
        checkout.copy(
            upiApp = "GPay",
        ),
    )
    // GPay = demo success.
    onOutcome(MockPayOutcome.Success)
}

private fun upiGatewayBodyPhonePeChosen(
    onCheckoutChange: (CheckoutState) -> Unit,
    checkout: CheckoutState,
    onOutcome: (MockPayOutcome) -> Unit,
) {
    onCheckoutChange(
        checkout.copy(
            upiApp = "PhonePe",
        ),
    )
    // PhonePe = demo failure.
    onOutcome(MockPayOutcome.Failure)
}

private fun upiGatewayBodyPaytmChosen(
    onCheckoutChange: (CheckoutState) -> Unit,
    checkout: CheckoutState,
    onOutcome: (MockPayOutcome) -> Unit,
) {
    onCheckoutChange(
        checkout.copy(
            upiApp = "Paytm",
        ),
    )
    // Paytm = demo pending.
    onOutcome(MockPayOutcome.Pending)
}

// ---------- Card ----------

@Composable
private fun CardGatewayBody() {
    // This body takes no card input; it only shows text.
    Text("Card", style = FwType.labelM)
    Spacer(Modifier.height(10.dp))
    OnboardingCard {
        Text(
            text = "Card details are entered in Razorpay's secure overlay.",
            style = FwType.bodyS,
            color = C.Ink700,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "Farewala never sees the card number, CVV, or expiry. " +
                "The gateway tokenises the card and returns only a payment id to our server, " +
                "where the HMAC signature is verified before the order is confirmed.",
            style = FwType.bodyM,
            color = C.Ink500,
        )
    }
    Spacer(Modifier.height(12.dp))
    FwNotice(
        text = "Card details are entered on Razorpay, not in Farewala.",
        tone = FwNoticeTone.Info,
    )
}
