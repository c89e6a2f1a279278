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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

@Composable
fun PlanSelectScreen(
    plans: List<MockPlan>,
    checkout: CheckoutState,
    showMaskedCard: Boolean,
    onCheckoutChange: (CheckoutState) -> Unit,
    onNavigate: (PayNav) -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(
        containerColor = FwColor.surface,
        bottomBar = {
            Column(modifier = Modifier.padding(20.dp)) {
                // An empty planId means no plan has been picked yet, so the button does nothing
                // until a plan card is tapped.
                PrimaryButton(text = "Continue to payment →", onClick = {
                    if (checkout.planId.isNotEmpty()) onNavigate(PayNav.METHOD)
                })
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
            // This is step 1 of the three-step payment flow. Continue leads on to PayNav.METHOD.
            TopBar(onBack = onBack, step = "1 of 3")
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
                listOf(
                    "The autopilot — cancels waste as it appears",
                    "Unlimited auto-cancels, recapped on your weekly brief",
                    "Renewal alerts before every charge",
                    "AI negotiating emails",
                ).forEach { line ->
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // The check is decorative: the text beside it carries the meaning, so it
                        // has no content description.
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

            Spacer(Modifier.height(18.dp))
            // Only paid plans are offered here: the plan with id "free" is filtered out. A card
            // shows as selected when its id equals checkout.planId, so at most one card is
            // highlighted.
            plans.filter { it.id != "free" }.forEach { plan ->
                PlanCard(
                    plan = plan,
                    selected = checkout.planId == plan.id,
                    onClick = { onCheckoutChange(checkout.copy(planId = plan.id)) },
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
                                .background(FwColor.accentGreen),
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
 * Feature bullets are keyed by plan id. "pro_annual" and any unrecognised id both return an empty
 * list, so callers must handle having no bullets.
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

private enum class WalletTab { WALLETS, UPI, CARD }

private data class WalletOptionRow(
    val name: String,
    val tag: String,
    val kind: WalletKind,
)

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
        // The field shows checkout.upiId and sends each edit through onCheckoutChange. The text
        // changes on screen only once the caller passes back the updated state.
        BasicTextField(
            value = checkout.upiId,
            onValueChange = { onCheckoutChange(checkout.copy(upiId = it)) },
            modifier = Modifier.weight(1f),
            textStyle = FwType.labelL.copy(color = FwColor.textPrimary),
            singleLine = true,
            decorationBox = { inner ->
                // Placeholder while the field is empty.
                if (checkout.upiId.isEmpty()) {
                    Text(
                        "yourname@upi",
                        style = FwType.labelL.copy(color = FwColor.textTertiary),
                    )
                }
                inner()
            },
        )
        // The badge depends only on checkout.upiVerified. Editing the UPI ID here does not set or
        // clear that flag.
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
        // Each app tile records the chosen app first and then reports SUCCESS straight away, with
        // no UPI ID check. A tile is matched as selected by exact label string, so upiApp must
        // hold "GPay", "PhonePe" or "Paytm" exactly.
        UpiAppTile("G", "GPay", FwColor.statusInfoSoft, Modifier.weight(1f),
            selected = checkout.upiApp == "GPay") {
            onCheckoutChange(checkout.copy(upiApp = "GPay"))
            onOutcome(MockPayOutcome.SUCCESS)
        }
        UpiAppTile("P", "PhonePe", FwColor.accentAmberSoft, Modifier.weight(1f),
            selected = checkout.upiApp == "PhonePe") {
            onCheckoutChange(checkout.copy(upiApp = "PhonePe"))
            onOutcome(MockPayOutcome.SUCCESS)
        }
        // PhonePe and Paytm share the mark "P", so the label and mark colour are what tell them
        // apart.
        UpiAppTile("P", "Paytm", FwColor.statusInfoSoft, Modifier.weight(1f),
            selected = checkout.upiApp == "Paytm") {
            onCheckoutChange(checkout.copy(upiApp = "Paytm"))
            onOutcome(MockPayOutcome.SUCCESS)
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
        // A 14dp radius on a 28dp box makes the info badge a circle.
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

@Composable
private fun UpiAppTile(
    mark: String,
    label: String,
    markBg: androidx.compose.ui.graphics.Color,
    modifier: Modifier,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The border is drawn before the clip, and clickable comes after it, so the press ripple stays
    // inside the 16dp rounded shape. Padding comes after clickable, so the whole tile, padding
    // included, responds to taps.
    Column(
        modifier = modifier
            .then(
                if (selected) Modifier.border(2.dp, FwColor.actionPrimary, RoundedCornerShape(16.dp))
                else Modifier.border(1.dp, FwColor.strokeDefault, RoundedCornerShape(16.dp)),
            )
            .clip(RoundedCornerShape(16.dp))
            .background(FwColor.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // An 18dp radius is half of the 36dp side, so the mark sits in a circle.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(markBg),
            contentAlignment = Alignment.Center,
        ) {
            Text(mark, style = FwType.labelM)
        }
        Text(label, style = FwType.labelS)
    }
}
