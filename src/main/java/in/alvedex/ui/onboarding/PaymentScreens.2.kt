package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.model.PayMethod
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType
import kotlinx.coroutines.delay

@Composable
fun GatewayScreen(
    checkout: CheckoutState,
    onCheckoutChange: (CheckoutState) -> Unit,
    onClose: () -> Unit,
    onOutcome: (MockPayOutcome) -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
) {
    val quote = checkout.quote
    // Seeded once from checkout.secondsLeft. Because remember has no key, a later change to
    // secondsLeft does not reset the countdown, and ticks are never written back to checkout.
    var seconds by remember { mutableIntStateOf(checkout.secondsLeft) }
    // Keyed on Unit, so the loop starts once when the screen enters composition and is cancelled
    // when it leaves. It stops at zero, so a positive start never goes negative.
    LaunchedEffect(Unit) {
        while (seconds > 0) {
            delay(1_000)
            seconds--
        }
    }
    // Minutes and seconds are zero-padded, so 125 shows as "02:05". This text is only shown while
    // the session has not expired.
    val timer = "Complete this payment within %02d:%02d".format(seconds / 60, seconds % 60)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.Page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // Payment-host top bar: logo + domain + close.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(FwColor.ActionPrimary)
                .padding(horizontal = FwSpacing.Screen, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(FwColor.TextOnInverse.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                Text("•", style = FwType.LabelS.copy(color = FwColor.TextOnInverse))
            }
            Text(
                "secure.razorpay.com",
                style = FwType.LabelM.copy(color = FwColor.TextOnInverse),
                modifier = Modifier.weight(1f),
            )
            // Close stays active even when expired or busy, so the user can always leave.
            Text(
                "✕",
                style = FwType.LabelM.copy(color = FwColor.TextOnInverse),
                modifier = Modifier.clickable(onClick = onClose),
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.Screen),
        ) {
            Spacer(Modifier.height(22.dp))
            OnboardingCard(padding = 18.dp) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Box(
                        modifier = Modifier
                            .size(52.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(FwColor.AccentAmber),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("₹", style = FwType.TitleL.copy(color = FwColor.TextOnBright))
                    }
                    Text("Farewala", style = FwType.LabelL.copy(color = FwColor.TextSecondary))
                    Text(quote.totalLabel, style = FwType.NumericXl)
                    Text(
                        if (checkout.orderId.isBlank()) quote.name
                        else "Order #${checkout.orderId} · ${quote.name}",
                        style = FwType.BodyS.copy(color = FwColor.TextTertiary),
                    )
                }
            }
            Spacer(Modifier.height(18.dp))

            when (checkout.method) {
                PayMethod.Upi -> UpiGatewayBody(checkout, onCheckoutChange, onOutcome)
                PayMethod.Card -> CardGatewayBody()
                PayMethod.Netbanking -> NetbankingGatewayBody(checkout, onCheckoutChange)
            }
            Spacer(Modifier.height(16.dp))
        }

        Column(Modifier.padding(horizontal = FwSpacing.Screen, vertical = 12.dp)) {
            // This uses <= rather than == so that a zero or negative starting secondsLeft counts
            // as expired straight away.
            val expired = seconds <= 0
            FwNotice(
                if (expired) "This payment session expired. Go back and try again." else timer,
                FwNoticeTone.Warning,
            )
            Spacer(Modifier.height(12.dp))
            // Paying needs a live session and no request in flight. Only UPI also needs
            // upiVerified, while card and netbanking skip that check. Gating on busy keeps a
            // second tap from sending a duplicate outcome.
            val ready = !expired && !busy &&
                (checkout.method != PayMethod.Upi || checkout.upiVerified)
            FwPrimaryButton(
                label = when {
                    expired -> "Session expired"
                    busy -> "Unlocking plan…"
                    else -> "Verify and pay ${quote.totalLabel}"
                },
                onClick = { onOutcome(MockPayOutcome.Success) },
                enabled = ready,
            )
            Text(
                "Powered by Razorpay · 128-bit encrypted",
                style = FwType.Caption.copy(color = FwColor.TextTertiary),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 8.dp),
            )
        }
    }
}
