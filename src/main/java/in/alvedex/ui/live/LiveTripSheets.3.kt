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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

// Bottom sheet asking the driver to confirm stopping the running trip.
@Composable
private fun StopConfirmSheet(
    state: LiveTripUiState,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Full width is turned off so the sheet reaches both screen edges instead of sitting inside
    // the platform's default dialog inset.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The box fills the dialog window and pins the column to the bottom, which is what makes
        // this dialog look like a bottom sheet.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Modifier order matters here: the clip comes before the background so only the top
            // corners are rounded, and the padding comes after the background so it stays inside
            // the coloured surface.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(topStart = FwRadius.sheet, topEnd = FwRadius.sheet))
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Handle()
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Stop this trip?", style = FwType.titleL.copy(color = FwCab.textPrimary))
                    Text(
                        "The meter stops now and the fare is locked. You can still add tolls and waiting charges on the next screen.",
                        style = FwType.bodyM.copy(color = FwCab.textSecondary),
                    )
                }
                // Fare locked box
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(FwCab.surfaceAlt)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Fare so far", style = FwType.labelS.copy(color = FwCab.textSecondary))
                            Text(state.fareLabel, style = FwType.numericL.copy(color = FwCab.textPrimary))
                        }
                        Text(
                            "Rate locked",
                            style = FwType.labelS.copy(color = FwCab.successInk),
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(FwCab.successSoft)
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        )
                    }
                    // A 1dp Spacer with a background serves as the hairline divider between the
                    // fare row and the stats.
                    Spacer(Modifier.fillMaxWidth().height(1.dp).background(FwCab.borderHairline))
                    // 3 mini stats
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Giving each stat the same weight splits the row into three equal
                        // columns, whatever the label lengths.
                        MiniStat("Distance", state.distanceLabel, Modifier.weight(1f))
                        MiniStat("Duration", LiveTripUiState.formatDuration(state.elapsedMillis), Modifier.weight(1f))
                        MiniStat("Started", LiveTripUiState.formatStarted(state.startedAtMillis), Modifier.weight(1f))
                    }
                }
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // This button is the only place in the sheet that calls onConfirm.
                    FwPrimaryButton(
                        "Stop and review fare",
                        onConfirm,
                        containerColor = FwCab.actionPrimary,
                        contentColor = FwCab.textOnBright,
                        showArrow = false,
                    )
                    // "Keep driving" calls the same onDismiss as back or an outside dismiss, so
                    // every exit except the primary button leaves the trip running.
                    FwSecondaryButton(
                        "Keep driving",
                        onDismiss,
                        containerColor = FwCab.surface,
                        borderColor = FwCab.borderStrong,
                        contentColor = FwCab.textPrimary,
                        borderWidth = 1.5.dp,
                    )
                }
            }
        }
    }
}
