package `in`.alvedex.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwChoiceSheet
import `in`.alvedex.ui.components.FwInputSheet
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSettingsRow
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * FASTag setup: links the driver's FASTag account, with the choice of reading toll SMS during a
 * trip. [onLink] gets that choice.
 */
@Composable
fun FastagSetupScreen(
    state: AccountUiState,
    onBack: () -> Unit,
    onLink: (smsOn: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    var smsOn by remember { mutableStateOf(true) }
    FastagPage("FASTag setup", onBack, modifier) {
        Text(
            "Tolls your FASTag pays during a trip are looked up for the vehicle below and offered on the trip's charges.",
            style = FwType.bodyM.copy(color = FwColor.textSecondary),
        )
        Card {
            FwSettingsRow("Vehicle", state.vehicleLine, {}, trailing = "")
            FwSettingsRow(
                "Read toll SMS",
                if (smsOn) "On: offer a toll when its SMS arrives" else "Off",
                { smsOn = !smsOn },
                trailing = if (smsOn) "On" else "Off",
                showDivider = false,
            )
        }
        Spacer(Modifier.weight(1f))
        FwPrimaryButton("Link FASTag", { onLink(smsOn) })
    }
}

/**
 * FASTag manage: shows the linked tag and the vehicle, and changes the SMS choice (through
 * [onLink]) or the vehicle (through [onSetVehicle] with body and plate).
 */
@Composable
fun FastagManageScreen(
    state: AccountUiState,
    onBack: () -> Unit,
    onLink: (smsOn: Boolean) -> Unit,
    onSetVehicle: (body: String, plate: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var sheet by remember { mutableStateOf<VehicleSheet?>(null) }
    FastagPage("FASTag", onBack, modifier) {
        Card {
            FwSettingsRow(
                "FASTag account",
                if (state.fastagLinked) "Linked" else "Not linked",
                {},
                trailing = if (state.fastagLast4.isNotBlank()) "•••• ${state.fastagLast4}" else "",
            )
            FwSettingsRow(
                "Read toll SMS",
                if (state.fastagSmsOn) "On: offer a toll when its SMS arrives" else "Off",
                { onLink(!state.fastagSmsOn) },
                trailing = if (state.fastagSmsOn) "On" else "Off",
            )
            FwSettingsRow("Vehicle", state.vehicleBody, { sheet = VehicleSheet.Body })
            FwSettingsRow(
                "Vehicle number",
                state.vehiclePlate.ifBlank { "Not set" },
                { sheet = VehicleSheet.Plate },
                showDivider = false,
            )
        }
    }
    when (sheet) {
        VehicleSheet.Body -> FwChoiceSheet(
            title = "Vehicle",
            options = vehicleBodies,
            selected = state.vehicleBody,
            onSelect = { onSetVehicle(it, state.vehiclePlate); sheet = null },
            onDismiss = { sheet = null },
        )
        VehicleSheet.Plate -> FwInputSheet(
            title = "Vehicle number",
            value = state.vehiclePlate,
            placeholder = "KA-01-AB-1234",
            onConfirm = { onSetVehicle(state.vehicleBody, it.uppercase()); sheet = null },
            onDismiss = { sheet = null },
        )
        null -> Unit
    }
}

private enum class VehicleSheet { Body, Plate }

@Composable
private fun FastagPage(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier.fillMaxSize().background(FwColor.page).systemBarsPadding()) {
        FwAppBar(title, onBack)
        Column(
            Modifier.weight(1f).fillMaxWidth().padding(start = FwSpacing.screen, end = FwSpacing.screen, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            content = content,
        )
    }
}

@Composable
private fun Card(rows: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(FwColor.surface).padding(horizontal = 14.dp),
    ) { rows() }
}
