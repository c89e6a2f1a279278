package `in`.alvedex.ui.fare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * The fare as the invoice will itemise it, in the cab palette: the trip charges closed by their
 * subtotal, the tolls passed through at cost, and the total.
 */
@Composable
fun BreakdownScreen(
    state: FareSettlementUiState,
    onBack: () -> Unit,
    onContinue: () -> Unit,
    onEdit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    BackHandler(onBack = onBack)
    Column(modifier.fillMaxSize().background(FwCab.page).statusBarsPadding().navigationBarsPadding()) {
        FwAppBar("Fare breakdown", onBack, contentColor = FwCab.textPrimary)
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Section("Trip charges", state.tripChargeRows)
            if (state.reimbursementRows.isNotEmpty()) Section("Reimbursements", state.reimbursementRows)
            CabCard { CabKvRow("Total", state.totalLabel, emphasize = true) }
        }
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            FwPrimaryButton(
                "Preview invoice", onContinue,
                containerColor = FwCab.actionPrimary, contentColor = FwCab.textOnBright,
            )
            FwSecondaryButton(
                "Edit charges", onEdit, height = 52.dp, containerColor = FwCab.surface,
                borderColor = FwCab.borderStrong, contentColor = FwCab.textPrimary,
            )
        }
    }
}

/** A titled card of rows; a row's detail shows under its label. */
@Composable
private fun Section(title: String, rows: List<BreakdownRow>) {
    Text(title, style = FwType.labelM.copy(color = FwCab.textSecondary), modifier = Modifier.padding(top = 6.dp))
    CabCard {
        rows.forEach { row ->
            Column {
                CabKvRow(row.label, row.value, row.emphasize, row.mutedValue)
                row.detail?.let { Text(it, style = FwType.caption.copy(color = FwCab.textTertiary)) }
            }
        }
    }
}
