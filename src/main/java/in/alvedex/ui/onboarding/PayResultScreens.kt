/*
 * Renders the three outcomes of a checkout: success, failure and pending. Each screen takes its
 * text from a CheckoutState and a timestamp passed in by the caller, and two illustrations are
 * built from stacked boxes and a canvas. All three screens share one layout: a full-size column
 * inset from the status and navigation bars, whose upper part takes the leftover height through
 * weight(1f) and scrolls, while the lower action column stays fixed at the bottom. The screens
 * keep no state, and each button only calls back, so navigation, retries and status checks belong
 * to the caller. The pending timeline is three PendingStep calls whose done, active and last flags
 * choose the dot, the title colour and whether a spine is drawn.
 */
package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import `in`.alvedex.core.model.FwDates
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.fare.InvoiceDeliveredArt
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

import java.time.LocalDateTime

/**
 * Payment success. The invoice-delivered illustration, a “Payment successful”
 * headline, a receipt card ending in a “Confirmed” status, and a PDF download link.
 */
@Composable
fun PaySuccessScreen(
    checkout: CheckoutState,
    paidAt: LocalDateTime,
    onStartTrip: () -> Unit,
    onDownload: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The quote is read once and feeds the headline, the renewal date and the amount row.
    val quote = checkout.quote
    // The background comes before the inset padding, so the page colour also fills behind the
    // system bars while the content is pushed clear of them.
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        // weight(1f) gives this column only the height left after the action column is measured,
        // so the buttons stay on screen and only this part scrolls.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(40.dp))
            InvoiceDeliveredArt()
            Spacer(Modifier.height(26.dp))
            Text("Payment successful", style = FwType.titleL, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp))
            Spacer(Modifier.height(8.dp))
            // The end date comes from the calendar day of paidAt alone; quote.renewsOn gets that
            // LocalDate, and FwDates.dayMonthYear formats its result.
            Text("Your ${quote.intervalLabel} plan is active until ${FwDates.dayMonthYear(quote.renewsOn(paidAt.toLocalDate()))}.",
                style = FwType.bodyM, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp))
            Spacer(Modifier.height(26.dp))
            OnboardingCard(Modifier.padding(horizontal = FwSpacing.screen)) {
                Text("Receipt", style = FwType.labelS)
                KvRow("Amount paid", quote.totalLabel)
                KvRow("Method", checkout.methodCaption)
                KvRow("Transaction ID", checkout.transactionId)
                // Unlike the headline, this row uses the full paidAt value through FwDates.stamp.
                KvRow("Date", FwDates.stamp(paidAt))
                DividerLine()
                // The status is a fixed string, and nothing on this screen checks the payment, so
                // the caller must show it only for a completed payment.
                KvRow("Status", "Confirmed", valueColor = FwColor.statusSuccessInk)
            }
        }
        // This column is outside the scrolling column, so its actions never scroll out of view.
        Column(Modifier.padding(horizontal = FwSpacing.screen, vertical = 16.dp)) {
            FwPrimaryButton("Start your first trip", onClick = onStartTrip)
            TextLink("Download receipt (PDF)", onDownload)
        }
    }
}

/**
 * Payment failure. The declined-card illustration, the failure headline and body,
 * a card with the failure reason in danger ink, and retry / switch-method / support actions.
 */
@Composable
fun PayFailureScreen(
    checkout: CheckoutState,
    attemptedAt: LocalDateTime,
    onBack: () -> Unit,
    onTryAgain: () -> Unit,
    onDifferentMethod: () -> Unit,
    onSupport: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        // The empty title means the bar is there only for its back action, routed to onBack.
        FwAppBar("", onBack)
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DeclinedCardArt()
            Spacer(Modifier.height(22.dp))
            // The headline, body and reason all come from checkout, so one screen serves every
            // kind of failure the state can describe.
            Text(checkout.failHeadline, style = FwType.titleL, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp))
            Spacer(Modifier.height(8.dp))
            Text(checkout.failBody, style = FwType.bodyM, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp))
            Spacer(Modifier.height(22.dp))
            OnboardingCard(Modifier.padding(horizontal = FwSpacing.screen)) {
                KvRow("Reason", checkout.failReason, valueColor = FwColor.statusDangerInk)
                // A ref that is empty or only whitespace, such as "" or "  ", hides this row,
                // which leaves four rows in the card.
                if (checkout.failRef.isNotBlank()) KvRow("Ref", checkout.failRef)
                KvRow("Amount", checkout.quote.totalLabel)
                KvRow("Method", checkout.methodCaption)
                KvRow("Attempted", FwDates.stamp(attemptedAt))
            }
            Spacer(Modifier.height(14.dp))
            // Debited-specific reassurance, where it applies.
            FwNotice(
                text = if (checkout.showBankRefundNotice) "If any amount was debited, banks return it in 3–5 working days."
                else "Copy the reason and ref on this screen if you message us. That is what we need to debug UAT.",
                tone = FwNoticeTone.Info,
                modifier = Modifier.padding(horizontal = FwSpacing.screen),
            )
        }
        // spacedBy(10.dp) puts 10 dp between each pair of the three actions; the action columns on
        // the other two screens set no arrangement.
        Column(Modifier.padding(horizontal = FwSpacing.screen, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            FwPrimaryButton("Try again", onClick = onTryAgain)
            // The height, border colour and border width are passed in explicitly for this
            // secondary button.
            FwSecondaryButton("Use a different method", onClick = onDifferentMethod, height = 52.dp,
                borderColor = FwColor.borderStrong, borderWidth = 1.5.dp)
            TextLink("Email support for help", onSupport, modifier = Modifier.padding(bottom = 4.dp))
        }
    }
}

/**
 * Payment pending. The dashed amber clock art, a three-step timeline, the reference
 * card, and a warning not to pay twice, with a manual status check.
 */
@Composable
fun PayPendingScreen(
    checkout: CheckoutState,
    startedAt: LocalDateTime,
    onCheckStatus: () -> Unit,
    onNotifyAndClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val quote = checkout.quote
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(28.dp))
            PendingClockArt()
            Spacer(Modifier.height(24.dp))
            Text("Confirming your payment", style = FwType.titleL, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp))
            Spacer(Modifier.height(8.dp))
            Text("Banks occasionally take a few minutes. You can keep using the app — we will notify you.",
                style = FwType.bodyM, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 30.dp))
            Spacer(Modifier.height(24.dp))
            OnboardingCard(Modifier.padding(horizontal = FwSpacing.screen)) {
                // The flags are fixed: step one is always done, step two always active and step
                // three always queued, so the timeline never moves forward on this screen.
                PendingStep(done = true, active = false, title = "Payment initiated",
                    body = "${FwDates.timeOnly(startedAt)} · ${quote.totalLabel} via ${checkout.methodCaption.substringBefore(" ·")}", last = false)
                PendingStep(done = false, active = true, title = "Waiting for bank confirmation",
                    body = "Usually under 2 minutes", last = false)
                PendingStep(done = false, active = false, title = "Plan activated",
                    body = "${quote.intervalLabel} plan starts immediately after", last = true)
            }
            Spacer(Modifier.height(14.dp))
            OnboardingCard(Modifier.padding(horizontal = FwSpacing.screen), bottomGap = 14.dp) {
                // The reference row shows the same transactionId that the success screen labels
                // Transaction ID.
                KvRow("Reference", checkout.transactionId)
                KvRow("Amount", quote.totalLabel)
            }
        }
        // The warning sits in the fixed column, so it stays next to the buttons however far the
        // content above is scrolled.
        Column(Modifier.padding(horizontal = FwSpacing.screen, vertical = 12.dp)) {
            FwNotice("Do not pay again — you may be charged twice.", FwNoticeTone.Warning)
            Spacer(Modifier.height(12.dp))
            FwPrimaryButton("Check status", onClick = onCheckStatus)
            TextLink("Notify me and close", onNotifyAndClose)
        }
    }
}

/**
 * One step in the pending timeline: a coloured dot (green done / amber pending / hollow
 * queued) joined by a hairline spine.
 */
@Composable
private fun PendingStep(done: Boolean, active: Boolean, title: String, body: String, last: Boolean) {
    // The left column holds the dot and spine, the right column the text, with 13 dp between them
    // and both aligned to the top.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(13.dp), verticalAlignment = Alignment.Top) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // done is checked first, so done = true with active = true still gives the green dot.
            val dotMod = when {
                done -> Modifier.background(FwColor.statusSuccess, CircleShape)
                active -> Modifier.background(FwColor.accentAmber, CircleShape)
                else -> Modifier.background(FwColor.page, CircleShape)
            }
            // The border is added only for a queued step, whose fill is the page colour, so the
            // dot reads as an empty ring.
            val hollow = if (!done && !active) Modifier.border(1.5.dp, FwColor.borderStrong, CircleShape) else Modifier
            // The size comes first, so the fill and the border are both clipped to the same 18 dp
            // circle.
            Box(Modifier.size(18.dp).then(dotMod).then(hollow), contentAlignment = Alignment.Center) {
                if (done) Text("✓", style = FwType.caption.copy(color = FwColor.textOnInverse))
            }
            // Steps other than the last draw a 28 dp spine 3 dp under the dot, so the left column
            // is 18 + 3 + 28 = 49 dp tall and reaches toward the next dot.
            if (!last) Box(Modifier.padding(top = 3.dp).size(width = 2.dp, height = 28.dp).background(FwColor.borderHairline))
        }
        // weight(1f) gives the text the width left after the dot column and the 13 dp gap; the 16
        // dp bottom padding on non-last steps spaces the rows.
        Column(Modifier.weight(1f).padding(bottom = if (last) 0.dp else 16.dp)) {
            // Only queued steps dim the title to tertiary; done and active titles both use
            // primary.
            Text(title, style = FwType.labelM.copy(color = if (!done && !active) FwColor.textTertiary else FwColor.textPrimary))
            Text(body, style = FwType.bodyS)
        }
    }
}

/**
 * The declined-card illustration (212×176): a soft red bloom, a surface card with a
 * coloured top strip, an amber chip, a hairline line, and a danger cross badge.
 */
@Composable
fun DeclinedCardArt(modifier: Modifier = Modifier) {
    // Every child is centred in the 212×176 box and then moved by its offset; later children are
    // drawn over earlier ones.
    Box(modifier.size(212.dp, 176.dp), contentAlignment = Alignment.Center) {
        Box(Modifier.size(186.dp).background(Brush.radialGradient(listOf(Color(0x33D92D20), Color.Transparent)), CircleShape))
        Box(
            Modifier.offset(x = (-8).dp, y = (-6).dp).size(128.dp, 86.dp).shadow(10.dp, RoundedCornerShape(14.dp))
                .background(FwColor.surface, RoundedCornerShape(14.dp)),
        )
        // The card body spans y −49 to 37 around the centre, and this 22 dp strip, centred at −36,
        // spans −47 to −25, so it sits 2 dp below the card's top edge. Only its top corners are
        // rounded.
        Box(
            Modifier.offset(x = (-8).dp, y = (-36).dp).size(128.dp, 22.dp)
                .background(FwColor.actionPrimary, RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)),
        )
        Box(Modifier.offset(x = (-40).dp, y = 4.dp).size(28.dp, 18.dp).background(FwColor.accentAmber, RoundedCornerShape(4.dp)))
        Box(Modifier.offset(x = 8.dp, y = 8.dp).size(44.dp, 8.dp).background(FwColor.borderHairline, RoundedCornerShape(4.dp)))
        // Danger cross badge.
        Box(Modifier.offset(x = 46.dp, y = 36.dp).size(44.dp).background(FwColor.statusDanger, CircleShape), contentAlignment = Alignment.Center) {
            // The cross is centred by the badge's contentAlignment. The 44 dp badge, centred at
            // (46, 36), spans x 24 to 68 and y 14 to 58, so it overlaps the card's lower-right
            // corner at x 56, y 37 and reaches past it.
            Text("✕", style = FwType.titleM.copy(color = Color.White))
        }
    }
}

/**
 * The clock illustration (196×176) for the pending state: a soft amber bloom, a
 * dashed amber ring, a clock face, a hand, a slim sweep, and the centre cap.
 */
@Composable
fun PendingClockArt(modifier: Modifier = Modifier) {
    Box(modifier.size(196.dp, 176.dp), contentAlignment = Alignment.Center) {
        // The 176 dp bloom fills the height of the 196×176 box; the ring is 150 dp and the face
        // 106 dp, which leaves 22 dp between the face and the ring on each side.
        Box(Modifier.size(176.dp).background(Brush.radialGradient(listOf(Color(0x33E8A317), Color.Transparent)), CircleShape))
        Box(
            Modifier.size(150.dp).background(Color.Transparent, CircleShape)
                .then(Modifier),
        )
        // Dashed amber ring.
        Canvas(modifier = Modifier.size(150.dp)) {
            // With no radius or centre given, drawCircle uses half the canvas size at its middle,
            // and the 5 dp stroke straddles that edge. The dash lengths 14 and 10 are pixels, not
            // dp: at density 2 the 150 px radius gives about 942 px of circumference, or about 39
            // dashes, and at density 3 about 59.
            drawCircle(
                color = FwColor.accentAmber,
                style = Stroke(
                    width = 5.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f)),
                ),
            )
        }
        // Clock face.
        Box(
            Modifier.size(106.dp).shadow(8.dp, CircleShape).background(FwColor.surface, CircleShape)
                .then(Modifier.background(FwColor.surface, CircleShape)),
            contentAlignment = Alignment.Center,
        ) {
            Box(Modifier.size(106.dp).background(Color.Transparent, CircleShape))
        }
        // Hand + sweep.
        Box(Modifier.offset(y = (-14).dp).size(3.dp, 28.dp).background(FwColor.actionPrimary, RoundedCornerShape(1.5.dp)))
        // The hand's −14 dp offset and 28 dp height put its lower end at the centre. This 24 dp
        // sweep, offset 12 dp, runs from the centre to 24 dp right, just below the centre.
        Box(Modifier.offset(x = 12.dp, y = 4.dp).size(24.dp, 3.dp).background(FwColor.accentAmber, RoundedCornerShape(1.5.dp)))
        // The cap is drawn last, so it covers the point where the hand and the sweep meet.
        Box(Modifier.size(11.dp).background(FwColor.accentAmber, CircleShape))
    }
}
