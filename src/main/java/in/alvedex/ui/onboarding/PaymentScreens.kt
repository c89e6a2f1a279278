package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.model.PayMethod
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType
import java.time.LocalDate

// Payment screen: the plan summary, the payment method choices and the pay button.
@Composable
fun PaymentScreen(
    checkout: CheckoutState,
    today: LocalDate,
    onCheckoutChange: (CheckoutState) -> Unit,
    onBack: () -> Unit,
    onChangePlan: () -> Unit,
    onPay: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val quote = checkout.quote

    Column(
        modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        FwAppBar(title = "Payment", onBack = onBack)

        // weight(1f) lets only this column scroll and take the leftover height. Without it the
        // footer below would be pushed off screen instead of staying pinned.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.screen),
        ) {
            Spacer(Modifier.height(12.dp))

            // Order summary card.
            OnboardingCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(quote.name, style = FwType.titleS)
                        // The period caption depends on the date passed in as today, so it changes
                        // only when the caller passes a new date.
                        Text(quote.periodCaption(today), style = FwType.bodyS)
                    }
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(FwColor.accentAmberSoft)
                            .clickable(onClick = onChangePlan)
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                    ) { Text("Change", style = FwType.labelS.copy(color = FwColor.accentAmberInk)) }
                }
                DividerLine()
                // Amounts come from the quote. The "GST 18%" label is fixed text and is not used
                // to compute them.
                KvRow(label = "Plan price", value = InrFormat.rupees(quote.baseRupees))
                KvRow(label = "GST 18%", value = InrFormat.rupees(quote.gstRupees))
                KvRow(label = "Trial credit", value = "\u2212 \u20b90")
                DividerLine()
                KvRow(
                    label = "Total due",
                    value = quote.totalLabel,
                    strong = true,
                )
            }

            Spacer(Modifier.height(20.dp))
            Text("Pay using", style = FwType.labelM)
            Spacer(Modifier.height(10.dp))

            // UPI.
            MethodCard(
                title = "UPI",
                caption = "Pay by any UPI app",
                selected = checkout.method == PayMethod.Upi,
                onClick = { onCheckoutChange(checkout.copy(method = PayMethod.Upi)) },
            ) {
                // The chips show only while UPI is chosen. Picking Card or Netbanking copies just
                // the method, so upiApp is kept and its chip is selected again on return to UPI.
                if (checkout.method == PayMethod.Upi) {
                    Row(
                        Modifier.padding(start = 34.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        for (app in listOf("GPay", "PhonePe", "Paytm", "Other")) {
                            // The stored upiApp is the chip's display label, so renaming a label
                            // here stops matching values already saved in checkout.
                            val selected = checkout.upiApp == app
                            Box(
                                Modifier
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (selected) FwColor.actionPrimary else FwColor.surfaceAlt)
                                    .clickable {
                                        // Sets the method together with the app, so a chip tap can
                                        // never leave a UPI app chosen under a different method.
                                        onCheckoutChange(checkout.copy(method = PayMethod.Upi, upiApp = app))
                                    }
                                    .padding(horizontal = 12.dp, vertical = 7.dp),
                                contentAlignment = androidx.compose.ui.Alignment.TopStart,
                            ) {
                                Text(
                                    app,
                                    style = FwType.labelS.copy(
                                        color = if (selected) FwColor.actionOnPrimary else FwColor.textPrimary,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))

            // Card.
            MethodCard(
                title = "Card",
                caption = "Visa, Mastercard, RuPay",
                selected = checkout.method == PayMethod.Card,
                onClick = { onCheckoutChange(checkout.copy(method = PayMethod.Card)) },
            )
            Spacer(Modifier.height(10.dp))

            // Netbanking.
            MethodCard(
                title = "Netbanking",
                caption = "All major banks",
                selected = checkout.method == PayMethod.Netbanking,
                onClick = { onCheckoutChange(checkout.copy(method = PayMethod.Netbanking)) },
            )

            Spacer(Modifier.height(16.dp))
        }

        // Pinned footer.
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 12.dp),
        ) {
            FwNotice(text = "Secured by Razorpay \u00b7 card details never stored", tone = FwNoticeTone.Success)
            Spacer(Modifier.height(12.dp))
            // Uses the same quote.totalLabel as the "Total due" row, so the button amount always
            // matches the summary.
            FwPrimaryButton(text = "Pay ${quote.totalLabel}", onClick = onPay)
        }
    }
}

/**
 * A stateless method row: the caller decides what is selected and handles onClick, and nothing is
 * remembered here.
 */
@Composable
private fun MethodCard(
    title: String,
    caption: String,
    selected: Boolean,
    onClick: () -> Unit,
    extra: (@Composable () -> Unit)? = null,
) {
    // Modifier order matters: clip comes before background and clickable so the fill and the
    // ripple follow the rounded corners, and padding comes last so the whole card, padding
    // included, takes the tap.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(FwColor.surface)
            .border(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) FwColor.actionPrimary else FwColor.border,
                shape = RoundedCornerShape(14.dp),
            )
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A radio-style mark: a 20dp ring with a 2dp border, holding a 10dp dot only when
            // selected.
            Box(
                Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(FwColor.surface)
                    .border(
                        2.dp,
                        if (selected) FwColor.actionPrimary else FwColor.textTertiary,
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (selected) {
                    Box(
                        Modifier
                            .size(10.dp)
                            .clip(CircleShape)
                            .background(FwColor.actionPrimary),
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, style = FwType.labelM)
                Text(caption, style = FwType.bodyS)
            }
        }
        // The extra content sits inside the card's clickable area. Taps on its own clickable
        // children go to them, and taps elsewhere in it select the card.
        if (extra != null) extra()
    }
}
