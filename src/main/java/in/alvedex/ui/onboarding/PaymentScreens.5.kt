package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

@Composable private fun NetbankingGatewayBody(checkout: CheckoutState, onCheckoutChange: (CheckoutState) -> Unit) {
    Text("Choose your bank", style = FwType.labelM)
    Spacer(Modifier.height(10.dp))
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // Banks are stored by display name, so a card shows as chosen only when checkout.bank
        // equals one of these exact strings.
        listOf("HDFC Bank", "SBI", "ICICI Bank", "Axis Bank").forEach { bank ->
            val chosen = checkout.bank == bank
            // Tapping only reports a copy; the highlight appears once the caller passes it back.
            // Retapping the chosen bank resends it and never deselects.
            OnboardingCard(
                Modifier.clickable { onCheckoutChange(checkout.copy(bank = bank)) },
                16.dp,
                if (chosen) 6.dp else 2.dp,
                14.dp,
                if (chosen) FwColor.actionPrimary else FwColor.borderHairline,
                if (chosen) 2.dp else 1.dp
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 makes the name fill the row, pushing the tick to the end.
                    Text(bank, style = FwType.labelL, modifier = Modifier.weight(1f))
                    if (chosen) Text("✓", style = FwType.labelM.copy(color = FwColor.statusSuccessInk))
                }
            }
        }
    }
}
