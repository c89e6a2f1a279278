/*
 * Jetpack Compose screens for a paid-plan checkout: choosing a plan, choosing a payment method,
 * and a simulated gateway page that reports a MockPayOutcome. No screen changes CheckoutState
 * itself. Each tap builds a changed copy and passes it to onCheckoutChange or onUpdate, and the
 * caller must feed that value back in for the UI to update. Apart from scroll positions, the only
 * local state is the gateway's countdown, which starts from checkout.secondsLeft. A result reaches
 * the caller through onOutcome, either at once from a UPI app tile or from the gateway's pay
 * button through mockOutcome.
 */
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.model.PayMethod
import `in`.alvedex.core.model.PlanCatalog
import `in`.alvedex.core.model.PlanQuote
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
import kotlinx.coroutines.delay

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
    // The quote drives every amount on this screen, so the summary rows and the pay button label
    // always agree with one another.
    val quote = checkout.quote

    // The outer column fills the screen and keeps clear of the status and navigation bars. Only
    // the middle column scrolls, so the footer holding the pay button stays pinned below it.
    Column(
        modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        FwAppBar(title = "Payment", onBack = onBack)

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
                        // The caption is built from the passed-in date, so the period text follows
                        // whatever day the caller supplies rather than reading the clock here.
                        Text(quote.periodCaption(today), style = FwType.bodyS)
                    }
                    // The Change chip only calls onChangePlan. The plan switch itself happens
                    // elsewhere and comes back through a new checkout.
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(FwColor.accentAmberSoft)
                            .clickable(onClick = onChangePlan)
                            .padding(horizontal = 9.dp, vertical = 4.dp),
                    ) { Text("Change", style = FwType.labelS.copy(color = FwColor.accentAmberInk)) }
                }
                DividerLine()
                // Base price and GST are both formatted from whole-rupee quote fields through
                // InrFormat.rupees.
                KvRow(label = "Plan price", value = InrFormat.rupees(quote.baseRupees))
                // The "18%" in the label is fixed text. The amount beside it is read from
                // quote.gstRupees and is not computed here.
                KvRow(label = "GST 18%", value = InrFormat.rupees(quote.gstRupees))
                // This row is fixed text showing a zero credit. It is not read from the quote.
                KvRow(label = "Trial credit", value = "\u2212 \u20b90")
                DividerLine()
                // The total row uses the quote's own totalLabel rather than adding the rows above,
                // so it shows whatever the quote says is due.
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
                // The UPI app chips only appear while UPI is the chosen method, so collapsing to
                // another method hides them without clearing upiApp.
                if (checkout.method == PayMethod.Upi) {
                    Row(
                        Modifier.padding(start = 34.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // These four labels are the exact strings stored in upiApp. The gateway
                        // tiles compare against "GPay", "PhonePe" and "Paytm" by equality, so
                        // choosing "Other" here leaves no gateway tile highlighted.
                        for (app in listOf("GPay", "PhonePe", "Paytm", "Other")) {
                            // Selection is by string equality with checkout.upiApp, so at most one
                            // chip lights up, and none does while upiApp holds any other value.
                            val selected = checkout.upiApp == app
                            Box(
                                Modifier
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (selected) FwColor.actionPrimary else FwColor.surfaceAlt)
                                    .clickable {
                                        // The method is set to Upi again along with the app, so
                                        // the copy stays consistent even if the checkout passed in
                                        // had drifted.
                                        onCheckoutChange(checkout.copy(method = PayMethod.Upi, upiApp = app))
                                    }
                                    .padding(horizontal = 12.dp, vertical = 7.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // The text colour flips together with the chip background so the
                                // label stays readable on the primary fill.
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
            // Method cards are separated by fixed 10dp gaps rather than a spacedBy arrangement,
            // because the parent column also holds the summary and headings.
            Spacer(Modifier.height(10.dp))

            // Card.
            MethodCard(
                title = "Card",
                caption = "Visa, Mastercard, RuPay",
                selected = checkout.method == PayMethod.Card,
                onClick = { onCheckoutChange(checkout.copy(method = PayMethod.Card)) },
            )
            // Card and Netbanking pass no extra content, so their cards show only the radio, title
            // and caption.
            Spacer(Modifier.height(10.dp))

            // Netbanking.
            MethodCard(
                title = "Netbanking",
                caption = "All major banks",
                selected = checkout.method == PayMethod.Netbanking,
                onClick = { onCheckoutChange(checkout.copy(method = PayMethod.Netbanking)) },
            )

            // Bottom spacing keeps the last method card from sitting flush against the pinned
            // footer when scrolled to the end.
            Spacer(Modifier.height(16.dp))
        }

        // Pinned footer.
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 12.dp),
        ) {
            // The footer notice is static text. It does not depend on the chosen method or on the
            // checkout state.
            FwNotice(text = "Secured by Razorpay \u00b7 card details never stored", tone = FwNoticeTone.Success)
            Spacer(Modifier.height(12.dp))
            // The button only calls onPay. Payment does not start here, and no check on the method
            // is made before the call.
            FwPrimaryButton(label = "Pay ${quote.totalLabel}", onClick = onPay)
        }
    }
}

/**
 * MethodCard is a radio-style row. The whole card is the click target, and the selected state
 * thickens the border to 1.5dp and recolours both the border and the radio ring.
 */
@Composable
private fun MethodCard(
    title: String,
    caption: String,
    selected: Boolean,
    onClick: () -> Unit,
    extra: (@Composable () -> Unit)? = null,
) {
    // The clip comes before the background and the click, so the ripple and fill follow the 14dp
    // rounded shape. The border is drawn with the same shape to line up.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(FwColor.surface)
            .border(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) FwColor.actionPrimary else FwColor.borderHairline,
                shape = RoundedCornerShape(14.dp),
            )
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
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
                // The inner 10dp dot is drawn only when selected, so the 20dp ring reads as an
                // empty radio otherwise.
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
        // The optional extra slot renders below the header row, inside the same clickable card and
        // the same 12dp spacing.
        if (extra != null) extra()
    }
}

/**
 * GatewayScreen shows a mock payment page with a countdown, a body for the chosen method and a
 * verify-and-pay button gated on time, busy state and, for UPI, verification.
 */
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
    // The countdown is remembered with no key, so later changes to checkout.secondsLeft do not
    // reset it while the screen stays composed. Leaving and re-entering composition starts again
    // from checkout.secondsLeft.
    var seconds by remember { mutableIntStateOf(checkout.secondsLeft) }
    // The Unit key runs this loop once per entry into composition. It decrements the local count
    // each second until zero and never writes the remaining time back into the checkout.
    LaunchedEffect(Unit) {
        // If secondsLeft starts at zero or below, the loop body never runs and the screen shows as
        // expired at once.
        while (seconds > 0) {
            delay(1_000)
            seconds--
        }
    }
    // Minutes and seconds are zero-padded to two digits. For example, 125 seconds gives 125 / 60 =
    // 2 and 125 % 60 = 5, shown as "02:05".
    val timer = "Complete this payment within %02d:%02d".format(seconds / 60, seconds % 60)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // Payment-host top bar: logo + domain + close.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(FwColor.actionPrimary)
                .padding(horizontal = FwSpacing.screen, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(FwColor.textOnInverse.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                Text("•", style = FwType.labelS.copy(color = FwColor.textOnInverse))
            }
            Text(
                "secure.razorpay.com",
                style = FwType.labelM.copy(color = FwColor.textOnInverse),
                modifier = Modifier.weight(1f),
            )
            // The close glyph is the only exit in this top bar. It calls onClose and does not
            // touch the checkout or report an outcome.
            Text(
                "✕",
                style = FwType.labelM.copy(color = FwColor.textOnInverse),
                modifier = Modifier.clickable(onClick = onClose),
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.screen),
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
                            .background(FwColor.accentAmber),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("₹", style = FwType.titleL.copy(color = FwColor.textOnBright))
                    }
                    Text("Farewala", style = FwType.labelL.copy(color = FwColor.textSecondary))
                    // The headline amount is the quote's totalLabel, the same string used on the
                    // payment screen's total row and pay button.
                    Text(quote.totalLabel, style = FwType.numericXl)
                    // A blank orderId, whether empty or only whitespace, shows just the plan name.
                    // Otherwise the order number is prefixed.
                    Text(
                        if (checkout.orderId.isBlank()) quote.name
                        else "Order #${checkout.orderId} · ${quote.name}",
                        style = FwType.bodyS.copy(color = FwColor.textTertiary),
                    )
                }
            }
            Spacer(Modifier.height(18.dp))

            // Each payment method gets its own body. The card body takes no checkout state, and
            // the netbanking body only writes the chosen bank.
            when (checkout.method) {
                PayMethod.Upi -> UpiGatewayBody(checkout, onCheckoutChange, onOutcome)
                PayMethod.Card -> CardGatewayBody()
                PayMethod.Netbanking -> NetbankingGatewayBody(checkout, onCheckoutChange)
            }
            Spacer(Modifier.height(16.dp))
        }

        Column(Modifier.padding(horizontal = FwSpacing.screen, vertical = 12.dp)) {
            // The session counts as expired once the local countdown reaches zero. The notice then
            // swaps the timer text for the expiry message.
            val expired = seconds <= 0
            FwNotice(
                if (expired) "This payment session expired. Go back and try again." else timer,
                FwNoticeTone.Warning,
            )
            Spacer(Modifier.height(12.dp))
            // UPI also requires upiVerified before the button enables, while card and netbanking
            // need only an unexpired, non-busy session. Nothing in this file sets upiVerified, so
            // it has to arrive already set through the checkout.
            val ready = !expired && !busy &&
                (checkout.method != PayMethod.Upi || checkout.upiVerified)
            FwPrimaryButton(
                label = when {
                    // Expiry is checked before busy, so an expired session shows "Session expired"
                    // even while busy is true.
                    expired -> "Session expired"
                    busy -> "Unlocking plan…"
                    else -> "Verify and pay ${quote.totalLabel}"
                },
                onClick = { onOutcome(mockOutcome(checkout)) },
                enabled = ready,
            )
            // This caption is fixed text and does not change with the method or the countdown.
            Text(
                "Powered by Razorpay · 128-bit encrypted",
                style = FwType.caption.copy(color = FwColor.textTertiary),
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 8.dp),
            )
        }
    }
}

/**
 * PlanSelectScreen lists the catalog's plans above a fixed bottom button. Tapping a plan writes
 * its interval into the checkout through onUpdate.
 */
@Composable
fun PlanSelectScreen(
    checkout: CheckoutState,
    onUpdate: (CheckoutState) -> Unit,
    onBack: () -> Unit,
    onPaySelected: () -> Unit,
    modifier: Modifier = Modifier,
    showMaskedCard: Boolean = false,
) {
    Scaffold(
        modifier = modifier,
        containerColor = FwColor.surface,
        bottomBar = {
            Column(modifier = Modifier.padding(20.dp)) {
                // The checkout always holds a plan (yearly until another is tapped), so Continue
                // always leads on to payment.
                FwPrimaryButton(label = "Continue to payment →", onClick = onPaySelected)
            }
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(horizontal = 20.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            // This is step 1 of the three-step payment flow. Continue leads on to the payment method.
            FwAppBar(title = "", onBack = onBack, trailing = {
                Text("1 of 3", style = FwType.labelS.copy(color = FwColor.textTertiary))
            })
            // The content column applies the Scaffold's inner padding before scrolling, so nothing
            // scrolls underneath the pinned bottom bar.
            Spacer(Modifier.height(10.dp))
            Text("You're almost in", style = FwType.displayM)
            Spacer(Modifier.height(6.dp))
            Text("Pick a plan and we'll wire it up.", style = FwType.bodyM)
            Spacer(Modifier.height(18.dp))

            // The unlock list, before prices.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(FwColor.surfaceAlt)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(
                    "WHAT ACTIVATES",
                    style = FwType.labelS.copy(color = FwColor.textTertiary),
                )
                // Each line from proAccess() becomes one check-marked row, in list order.
                proAccess().forEach { line ->
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // The check icon has a null contentDescription, so accessibility services
                        // read only the text line beside it.
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.padding(top = 1.dp).size(14.dp),
                            tint = FwColor.statusSuccessInk,
                        )
                        Text(line, style = FwType.bodyS.copy(color = FwColor.textPrimary))
                    }
                }
            }

            // The spacer in the loop follows every card, including the last, which leaves a 12dp
            // gap before the masked-card block.
            Spacer(Modifier.height(18.dp))
            // The catalog's paid plans. A card shows as selected when its interval is the
            // checkout's, so exactly one card is highlighted.
            PlanCatalog.all().forEach { plan ->
                PlanCard(
                    plan = plan,
                    selected = checkout.interval == plan.interval,
                    onClick = { onUpdate(checkout.copy(interval = plan.interval)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
            }

            // Masked card and security line, shown while showMaskedCard is set.
            androidx.compose.animation.AnimatedVisibility(
                visible = showMaskedCard,
                enter = androidx.compose.animation.fadeIn() +
                    androidx.compose.animation.expandVertically(),
            ) {
                // The top padding is inside the animated content, so the gap appears and
                // disappears together with the card.
                Column(Modifier.padding(top = 12.dp)) {
                    MaskedChargeCard()
                    Spacer(Modifier.height(12.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Box(
                            modifier = Modifier
                                .size(7.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(FwColor.statusSuccess),
                        )
                        Text(
                            "Encrypted · secured with 256-bit AES",
                            style = FwType.bodyS,
                        )
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * planFeaturesFor maps a plan id string to its feature lines. "pro_annual" and any unknown id both
 * give an empty list.
 */
private fun planFeaturesFor(id: String): List<String> = when (id) {
    "free" -> listOf(
        "The Gmail subscription detector",
        "Total monthly burn, live",
        "The no-retention guarantee",
    )
    "pro" -> listOf(
        "Everything in Free",
        "The autopilot — cancels waste as it appears",
        "Unlimited auto-cancels",
        "Renewal alerts",
        "AI negotiating emails",
    )
    "pro_annual" -> emptyList()
    else -> emptyList()
}

/** One plan row: its name and billing line, and its total with the price caption. */
@Composable
private fun PlanCard(plan: PlanQuote, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The click modifier is chained onto the caller's modifier, and selection only changes the
    // border colour and width from 1dp to 2dp.
    OnboardingCard(
        modifier.clickable(onClick = onClick),
        borderColor = if (selected) FwColor.actionPrimary else FwColor.borderHairline,
        borderWidth = if (selected) 2.dp else 1.dp,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // The left column shows the plan's interval and billing captions, and the right
                // column shows its total and price captions, all read straight from PlanQuote.
                Text(plan.intervalLabel, style = FwType.titleS)
                Text(plan.billedCaption, style = FwType.bodyS)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(plan.totalLabel, style = FwType.titleS)
                Text(plan.priceCaption, style = FwType.bodyS)
            }
        }
    }
}

/** The card the plan is charged to, shown masked: card details stay with Razorpay. */
@Composable
private fun MaskedChargeCard() {
    // The masked digits are fixed text. No card field from the checkout is read here.
    OnboardingCard {
        Text("Charged to", style = FwType.labelS.copy(color = FwColor.textTertiary))
        Text("•••• •••• •••• ••••", style = FwType.titleS)
    }
}

/**
 * Three tab values for the wallet area.
 */
private enum class WalletTab { WALLETS, UPI, CARD }

/**
 * A display row pairing a name and tag with the PayMethod it stands for.
 */
private data class WalletOptionRow(
    val name: String,
    val tag: String,
    val kind: PayMethod,
)

/**
 * UpiGatewayBody offers two routes. One is typing a UPI ID, which only edits checkout.upiId. The
 * other is tapping an app tile, which records the app and reports an outcome at once.
 */
@Composable
private fun UpiGatewayBody(
    checkout: CheckoutState,
    onCheckoutChange: (CheckoutState) -> Unit,
    onOutcome: (MockPayOutcome) -> Unit,
) {
    Text("Enter your UPI ID", style = FwType.labelM)
    Spacer(Modifier.height(10.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(2.dp, FwColor.actionPrimary, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(FwColor.surface)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The field shows checkout.upiId and sends every edit through the handle-cleaning helper.
        // What it displays is therefore always the cleaned value that comes back from the caller.
        BasicTextField(
            value = checkout.upiId,
            onValueChange = { upiGatewayBodyHandleChanged(onCheckoutChange, checkout, it) },
            modifier = Modifier.weight(1f),
            textStyle = FwType.labelL.copy(color = FwColor.textPrimary),
            singleLine = true,
            decorationBox = { inner ->
                // Placeholder while the field is empty.
                if (checkout.upiId.isEmpty()) {
                    // The placeholder is drawn under inner() in the decoration box, so the cursor
                    // still sits at the start of the empty field.
                    Text(
                        "yourname@upi",
                        style = FwType.labelL.copy(color = FwColor.textTertiary),
                    )
                }
                inner()
            },
        )
        // This badge only reflects checkout.upiVerified. It has no click handler, so "Check ID"
        // does not run any verification.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (checkout.upiVerified) FwColor.statusSuccessSoft
                    else FwColor.surfaceAlt,
                )
                .padding(horizontal = 9.dp, vertical = 4.dp),
        ) {
            Text(
                if (checkout.upiVerified) "Verified" else "Check ID",
                style = FwType.labelS.copy(
                    color = if (checkout.upiVerified) FwColor.statusSuccessInk
                    else FwColor.textTertiary,
                ),
            )
        }
    }
    Spacer(Modifier.height(18.dp))
    Text("Or open an app", style = FwType.labelM)
    Spacer(Modifier.height(10.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Each app tile records the chosen app first and then reports that app's outcome straight
        // away, with no UPI ID check. A tile is matched as selected by exact label string, so
        // upiApp must hold "GPay", "PhonePe" or "Paytm" exactly.
        UpiAppTile("G", "GPay", FwColor.statusInfoSoft, Modifier.weight(1f),
            selected = checkout.upiApp == "GPay") {
            // The first tile reports Success, the second Failure and the third Pending. Each
            // records its app before reporting.
            upiGatewayBodyGPayChosen(onCheckoutChange, checkout, onOutcome)
        }
        UpiAppTile("P", "PhonePe", FwColor.accentAmberSoft, Modifier.weight(1f),
            selected = checkout.upiApp == "PhonePe") {
            upiGatewayBodyPhonePeChosen(onCheckoutChange, checkout, onOutcome)
        }
        UpiAppTile("P", "Paytm", FwColor.statusInfoSoft, Modifier.weight(1f),
            selected = checkout.upiApp == "Paytm") {
            upiGatewayBodyPaytmChosen(onCheckoutChange, checkout, onOutcome)
        }
    }
    Spacer(Modifier.height(18.dp))
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(FwColor.surfaceAlt)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(FwColor.statusInfoSoft),
            contentAlignment = Alignment.Center,
        ) {
            Text("i", style = FwType.labelM.copy(color = FwColor.statusInfoInk))
        }
        Column(Modifier.weight(1f)) {
            Text("Approve the request in your UPI app",
                style = FwType.labelM.copy(color = FwColor.textPrimary))
            Text("Your plan activates the moment it clears.", style = FwType.bodyS)
        }
    }
}

// Strips whitespace from the typed UPI handle and caps it at 40 characters.
private fun upiGatewayBodyHandleChanged(
    onCheckoutChange: (CheckoutState) -> Unit,
    checkout: CheckoutState,
    it: String,
) {
    onCheckoutChange(
        checkout.copy(upiId = it.filterNot { ch -> ch.isWhitespace() }.take(40))
    )
}

/**
 * This helper sets upiApp and then reports an outcome. Both the state change and the result go to
 * the caller in that order.
 */
private fun upiGatewayBodyGPayChosen(
    onCheckoutChange: (CheckoutState) -> Unit,
    checkout: CheckoutState,
    onOutcome: (MockPayOutcome) -> Unit,
) {
    // The copy is built from the checkout captured at the last composition, so it overwrites any
    // change the caller has not yet fed back.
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
    // The copy keeps the method, the upiId and upiVerified as they were in the captured checkout,
    // and only the app label changes.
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
    // The app label is written before the outcome is reported, so a caller handling Pending
    // already has "Paytm" in upiApp.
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
    // The card body is informational only. It collects no input and sends nothing through any
    // callback.
    Text("Card", style = FwType.labelM)
    Spacer(Modifier.height(10.dp))
    OnboardingCard {
        Text(
            text = "Card details are entered in Razorpay's secure overlay.",
            style = FwType.bodyS,
            color = FwColor.textSecondary,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "Farewala never sees the card number, CVV, or expiry. " +
                "The gateway tokenises the card and returns only a payment id to our server, " +
                "where the HMAC signature is verified before the order is confirmed.",
            style = FwType.bodyM,
            color = FwColor.textTertiary,
        )
    }
    Spacer(Modifier.height(12.dp))
    FwNotice(
        text = "Card details are entered on Razorpay, not in Farewala.",
        tone = FwNoticeTone.Info,
    )
}

/**
 * The bank list is a fixed set of four names. The chosen bank is matched by string equality with
 * checkout.bank, and a tap stores that exact name.
 */
@Composable private fun NetbankingGatewayBody(checkout: CheckoutState, onCheckoutChange: (CheckoutState) -> Unit) {
    Text("Choose your bank", style = FwType.labelM)
    Spacer(Modifier.height(10.dp))
    // If checkout.bank holds any other value, no bank is marked, because matching is by exact
    // name.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        listOf("HDFC Bank", "SBI", "ICICI Bank", "Axis Bank").forEach { bank ->
            val chosen = checkout.bank == bank
            // The OnboardingCard arguments are positional here. Only the third argument and the
            // border colour and width change with selection.
            OnboardingCard(
                Modifier.clickable { onCheckoutChange(checkout.copy(bank = bank)) },
                16.dp,
                if (chosen) 6.dp else 2.dp,
                14.dp,
                if (chosen) FwColor.actionPrimary else FwColor.borderHairline,
                if (chosen) 2.dp else 1.dp
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(bank, style = FwType.labelL, modifier = Modifier.weight(1f))
                    // The check mark is shown only on the chosen bank, which adds a second cue
                    // alongside the border change.
                    if (chosen) Text("✓", style = FwType.labelM.copy(color = FwColor.statusSuccessInk))
                }
            }
        }
    }
}

/** UPI app tile: colored mark + short name. */
@Composable
private fun UpiAppTile(
    mark: String,
    label: String,
    markBg: Color,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Selected tiles get a higher lift and a thicker, warm action border.
    OnboardingCard(
        modifier.clickable(onClick = onClick),
        16.dp,
        if (selected) 6.dp else 3.dp,
        0.dp,
        if (selected) FwColor.actionPrimary else FwColor.borderHairline,
        if (selected) 2.dp else 1.dp,
    ) {
        // The inner column fills the tile width, so the mark and label centre within the weighted
        // share each tile gets in its row.
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The mark is a short text glyph drawn on the caller-supplied background colour, and
            // the label sits beneath it.
            Box(
                modifier = Modifier.size(30.dp).clip(RoundedCornerShape(10.dp)).background(markBg),
                contentAlignment = Alignment.Center,
            ) { Text(mark, style = FwType.labelM.copy(color = FwColor.textPrimary)) }
            Text(label, style = FwType.labelS)
        }
    }
}
