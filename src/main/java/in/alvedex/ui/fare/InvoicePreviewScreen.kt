/*
 * Renders a settlement state as the invoice preview page and sends every change back through
 * onUpdate. The screen holds no state of its own: whether the email sheet is open, and the address
 * entered, both live in the FareSettlementUiState the caller passes back in. Tapping the email
 * card, or sending with no address, asks for state.showSheet(FareSheet.Email). The sheet appears
 * once state.sheet is Email, and it either stores the value through setEmail or closes through
 * dismissSheet. The private Card helper gives the four blocks one rounded surface look.
 */
package `in`.alvedex.ui.fare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwInputSheet
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * The invoice as the customer will get it, on the light page: number and date, the parties, the
 * trip facts, pickup and drop, the itemised lines and the total. The customer e-mail is set in the
 * [FareSheet.Email] sheet; sending hands it to [onEmail], and [onFinish] keeps the PDF on the phone.
 * Charges can be edited only while [editable].
 */
@Composable
fun InvoicePreviewScreen(
    state: FareSettlementUiState,
    onUpdate: (FareSettlementUiState) -> Unit,
    onBack: () -> Unit,
    onEditCharges: () -> Unit,
    onEmail: (String) -> Unit,
    onFinish: () -> Unit,
    modifier: Modifier = Modifier,
    editable: Boolean = true,
) {
    // The system back gesture calls the same onBack as the app bar, so both ways out leave the
    // screen the same way.
    BackHandler(onBack = onBack)
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        // When editable is false, trailing is null, so no Edit action is offered.
        FwAppBar(
            "Invoice", onBack,
            trailing = if (editable) {
                { Text("Edit", Modifier.clickable(onClick = onEditCharges).padding(8.dp), style = FwType.labelM) }
            } else null,
        )
        // weight(1f) gives the scrolling column only the height left after the app bar and the
        // bottom buttons, so the buttons stay pinned below however long the invoice grows.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Card {
                LightKvRow(state.invoiceNumber, state.invoiceDateLabel)
                Text("Billed from", style = FwType.caption.copy(color = FwColor.textTertiary))
                Text(state.businessName, style = FwType.labelL)
                // Blank parts are dropped before joining. For example, "Asha Rao" and "Bengaluru"
                // give "Asha Rao · Bengaluru", "Asha Rao" with a blank city gives "Asha Rao", and
                // two blanks fall back to "Driver".
                Text(
                    listOf(state.driverName, state.city).filter { it.isNotBlank() }.joinToString(" · ")
                        .ifBlank { "Driver" },
                    style = FwType.bodyS,
                )
                Text(if (state.gstin.isBlank()) "GSTIN not added" else "GSTIN ${state.gstin}", style = FwType.bodyS)
                Text("Billed to", style = FwType.caption.copy(color = FwColor.textTertiary))
                Text(state.customer.ifBlank { "Customer" }, style = FwType.labelL)
            }
            Card {
                // Each trip fact becomes a row, in the order the state supplies them.
                state.invoiceFacts.forEach { (k, v) -> LightKvRow(k, v) }
                LightKvRow("Pickup", state.pickup.ifBlank { "—" })
                LightKvRow("Drop", state.drop.ifBlank { "—" })
            }
            Card {
                state.invoiceItems.forEach { item ->
                    Column {
                        LightKvRow(item.label, item.value)
                        // The caption line is drawn only for items whose detail is non-null.
                        item.detail?.let { Text(it, style = FwType.caption.copy(color = FwColor.textTertiary)) }
                    }
                }
                // A 1dp hairline sets the itemised lines apart from the total beneath it.
                Box(Modifier.fillMaxWidth().height(1.dp).background(FwColor.borderHairline))
                LightKvRow("Total fare", state.totalLabel)
            }
            // The tap only asks the caller for a new state; the sheet opens when that state comes
            // back with sheet set to Email.
            Card(Modifier.clickable { onUpdate(state.showSheet(FareSheet.Email)) }) {
                LightKvRow("Customer email", state.email.ifBlank { "Add email" })
            }
        }
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Without an address, sending first asks for one.
            FwPrimaryButton("Send invoice", onClick = {
                if (state.email.isBlank()) onUpdate(state.showSheet(FareSheet.Email)) else onEmail(state.email)
            })
            FwSecondaryButton("Save PDF", onFinish, height = 52.dp)
        }
    }
    // The sheet is composed after the page Column, so it draws over the invoice rather than inside
    // the scroll.
    if (state.sheet == FareSheet.Email) {
        FwInputSheet(
            title = "Customer email",
            value = state.email,
            placeholder = "name@example.com",
            onConfirm = { onUpdate(state.setEmail(it)) },
            onDismiss = { onUpdate(state.dismissSheet()) },
            keyboardType = KeyboardType.Email,
        )
    }
}

/**
 * clip comes before background, so the surface colour follows the 20dp corners. padding comes
 * last, so the 16dp inset sits inside the coloured area.
 */
@Composable
private fun Card(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(FwColor.surface).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}
