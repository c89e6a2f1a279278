package `in`.alvedex.ui.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

// Dialog asking whether the distance GPS recorded while the trip was paused should be added to the fare.
@Composable
private fun MovedWhilePausedSheet(
    state: LiveTripUiState,
    onAdd: () -> Unit,
    onIgnore: () -> Unit,
    onDismiss: () -> Unit,
) {
    val km = LiveTripUiState.formatKm(state.ghostMeters)
    // The button label appends its own " km", so the unit is stripped here; removeSuffix returns
    // the string unchanged if it doesn't end with " km".
    val kmShort = km.removeSuffix(" km")
    // Turning off the platform default width lets the sheet span the full screen width instead of
    // the platform's narrower dialog width.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        // Full-screen box that pins the sheet to the bottom edge.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Clip comes before background so the fill takes the rounded top corners; the padding
            // comes after background so it sits inside the coloured surface.
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(topStart = FwRadius.sheet, topEnd = FwRadius.sheet))
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Handle()
                BoxMark()
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("You moved $km while paused", style = FwType.titleM.copy(color = FwCab.textPrimary))
                    Text(
                        "The trip was paused but GPS recorded movement. Add this distance to the fare?",
                        style = FwType.bodyM.copy(color = FwCab.textSecondary),
                    )
                }
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(FwCab.surfaceAlt)
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // fareLabel is the current fare, which does not yet include the paused-time
                    // distance.
                    Kv("Fare without the $km", state.fareLabel, FwCab.textPrimary)
                    Kv(
                        "Movement recorded",
                        "$km · ${InrFormat.paiseAlways(state.ghostFarePaise)}",
                        FwCab.amber,
                    )
                    // A 1dp-high full-width spacer with a background acts as the divider line
                    // above the total.
                    Spacer(Modifier.fillMaxWidth().height(1.dp).background(FwCab.borderHairline))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Weight 1f takes the leftover row width and pushes the total to the right
                        // edge.
                        Text(
                            "Fare if added",
                            Modifier.weight(1f),
                            style = FwType.bodyM.copy(color = FwCab.textSecondary),
                        )
                        // The total is summed in paise before formatting, e.g. 25000 + 3500 =
                        // 28500 paise, so no rounding happens between the two amounts.
                        Text(InrFormat.paiseAlways(state.farePaise + state.ghostFarePaise), style = FwType.titleS.copy(color = FwCab.textPrimary))
                    }
                }
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    FwPrimaryButton(
                        "Add $kmShort km to the fare",
                        onAdd,
                        bg = FwCab.actionPrimary,
                        textColor = FwCab.textOnBright,
                        elevated = false,
                    )
                    FwSecondaryButton(
                        "Ignore, keep ${state.fareLabel}",
                        onIgnore,
                        bg = FwCab.surface,
                        stroke = FwCab.borderStrong,
                        textColor = FwCab.textPrimary,
                        strokeWidth = 1.5.dp,
                    )
                }
                Text(
                    "Whatever you pick is written into the invoice trail.",
                    Modifier.fillMaxWidth(),
                    style = FwType.caption.copy(color = FwCab.textTertiary),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
