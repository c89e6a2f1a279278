/*
 * Renders the additional-charges step of fare settlement as a stateless screen. Every tap builds a
 * new FareSettlementUiState through its transition methods and passes it to onStateChange, so
 * nothing changes unless the caller feeds that state back in. Which input sheet appears depends
 * only on state.sheet. editingChargeId names the charge being edited, and customDraftLabel carries
 * the typed description from the label sheet into the amount sheet. Amounts move as paise in a
 * Long, converted from typed rupee text by parseRupeesToPaise.
 */
package `in`.alvedex.ui.fare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwInputSheet
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * Additional charges screen.
 *
 * Tapping a charge opens the numeric amount input sheet. "Add a custom charge" opens the two-sheet
 * flow: charge description first, then its amount.
 */
@Composable
fun ChargesScreen(
    state: FareSettlementUiState,
    onStateChange: (FareSettlementUiState) -> Unit,
    onBack: () -> Unit,
    onReview: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // System back calls the same onBack as the app bar arrow, so both ways out behave identically.
    BackHandler(onBack = onBack)
    // The inner column takes weight 1f, so it fills whatever height the app bar and button leave.
    // The list scrolls while the review button stays pinned at the bottom.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwCab.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        FwAppBar(title = "Additional charges", onBack = onBack, contentColor = FwCab.textPrimary)

        // Scrollable content above the pinned review button.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.screen),
        ) {
            // The total card sits inside the scroll area, so it scrolls away with the list rather
            // than staying fixed.
            RunningTotal(state)

            Text(
                text = "Charges for this trip",
                style = FwType.labelM.copy(color = FwCab.textSecondary),
                modifier = Modifier.padding(top = 18.dp, bottom = 10.dp),
            )
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Each row opens the amount sheet tagged with its charge id. The ChargeAmount
                // branch below looks that id up again to know which charge to update.
                state.charges.forEach { charge ->
                    ChargeRow(charge, onClick = { onStateChange(state.showSheet(FareSheet.ChargeAmount, charge.id)) })
                }
            }
            // Starts the custom flow. The when block below shows its two stages: CustomLabel, then
            // CustomAmount.
            DashedAddRow(
                label = "Add a custom charge",
                onClick = { onStateChange(state.beginCustomCharge()) },
                modifier = Modifier.padding(top = 12.dp),
            )

            Spacer(Modifier.height(16.dp))
            CabNotice(
                text = "Every charge shows as a separate line on the invoice.",
                background = FwCab.infoSoft,
                content = FwCab.infoInk,
            )
            Spacer(Modifier.height(16.dp))
        }

        // The button is outside the scrolling column, and its label comes ready-made from
        // state.reviewFareCta.
        FwPrimaryButton(
            label = state.reviewFareCta,
            onClick = onReview,
            containerColor = FwCab.actionPrimary,
            contentColor = FwCab.textOnBright,
            modifier = Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
        )
    }

    // Sheets are drawn after the page in the same composable, so they layer over it. Because
    // state.sheet holds a single value, at most one sheet shows at a time; any other sheet value
    // draws nothing here.
    when (state.sheet) {
        FareSheet.ChargeAmount -> {
            // If no charge matches editingChargeId, the title falls back to "Charge amount" and
            // the field starts empty.
            val charge = state.charges.find { it.id == state.editingChargeId }
            // A positive amount is prefilled using InrFormat.paiseAlways with the leading ₹
            // removed. Zero starts the field empty so the placeholder shows. On confirm,
            // unparseable text becomes 0 paise, which sets the charge to zero. With no editing id,
            // the sheet just closes.
            FwInputSheet(
                title = "${charge?.title ?: "Charge"} amount",
                value = charge?.paise?.takeIf { it > 0 }?.let { InrFormat.paiseAlways(it).removePrefix("₹") } ?: "",
                placeholder = "0.00",
                onConfirm = { raw ->
                    val paise = FareSettlementUiState.parseRupeesToPaise(raw) ?: 0L
                    val id = state.editingChargeId
                    onStateChange(if (id != null) state.setChargePaise(id, paise) else state.dismissSheet())
                },
                onDismiss = { onStateChange(state.dismissSheet()) },
                confirmLabel = "Add to fare",
                keyboardType = KeyboardType.Decimal,
                containerColor = FwCab.surface,
                fieldColor = FwCab.surfaceAlt,
                contentColor = FwCab.textPrimary,
                mutedColor = FwCab.textTertiary,
            )
        }

        // The raw text goes to setCustomLabel without any trimming or validation here, so a blank
        // description can be confirmed.
        FareSheet.CustomLabel -> FwInputSheet(
            title = "Custom charge",
            value = state.customDraftLabel,
            placeholder = "What is this for?",
            onConfirm = { raw -> onStateChange(state.setCustomLabel(raw)) },
            onDismiss = { onStateChange(state.dismissSheet()) },
            confirmLabel = "Next",
            containerColor = FwCab.surface,
            fieldColor = FwCab.surfaceAlt,
            contentColor = FwCab.textPrimary,
            mutedColor = FwCab.textTertiary,
        )

        FareSheet.CustomAmount -> {
            // This blank fallback only affects the sheet title; customDraftLabel itself stays as
            // typed.
            val label = state.customDraftLabel.ifBlank { "Custom charge" }
            // The field always starts empty. Unparseable input adds a 0-paise custom charge rather
            // than cancelling.
            FwInputSheet(
                title = "$label amount",
                value = "",
                placeholder = "0.00",
                onConfirm = { raw ->
                    val paise = FareSettlementUiState.parseRupeesToPaise(raw) ?: 0L
                    onStateChange(state.addCustomCharge(paise))
                },
                onDismiss = { onStateChange(state.dismissSheet()) },
                confirmLabel = "Add to fare",
                keyboardType = KeyboardType.Decimal,
                containerColor = FwCab.surface,
                fieldColor = FwCab.surfaceAlt,
                contentColor = FwCab.textPrimary,
                mutedColor = FwCab.textTertiary,
            )
        }

        else -> Unit
    }
}

/**
 * Shows the preformatted total on the left and, on the right, the trip fare plus the added amount.
 * All text comes straight from the state's label properties, so no sums are done here.
 */
@Composable
private fun RunningTotal(state: FareSettlementUiState) {
    CabCard(Modifier.padding(top = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Running total", style = FwType.labelS.copy(color = FwCab.textSecondary))
                Text(state.totalLabel, style = FwType.numericL.copy(color = FwCab.textPrimary))
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    "Trip fare ${state.tripFareLabel}",
                    style = FwType.labelS.copy(color = FwCab.textSecondary),
                )
                // The amber "added" line appears only when addedPaise is positive. With no added
                // charges, only the trip fare shows.
                if (state.addedPaise > 0) {
                    Text(
                        "+ ${state.addedLabel} added",
                        style = FwType.labelS.copy(color = FwCab.amber),
                    )
                }
            }
        }
    }
}
