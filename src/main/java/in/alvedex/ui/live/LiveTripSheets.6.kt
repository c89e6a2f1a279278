package `in`.alvedex.ui.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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

// The trip menu sheet: the waiting-charge toggle, the tolls action and the close action.
@Composable
private fun MenuSheet(
    waitingOn: Boolean,
    onToggleWaiting: () -> Unit,
    onTolls: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Turning off the platform default width lets the dialog span the whole window, so the Box
    // below can fill it and pin the sheet to the bottom edge. Back presses and outside taps reach
    // onDismiss, the same as Close.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Full-screen box that pins the sheet to the bottom edge.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Clip comes before background so the surface colour is painted inside the rounded top
            // corners. Padding comes after it so the inset area is filled with the surface colour
            // too.
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(topStart = FwRadius.sheet, topEnd = FwRadius.sheet))
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
            ) {
                Handle()
                Text("Trip menu", style = FwType.titleM.copy(color = FwCab.textPrimary))
                Text(
                    if (waitingOn) "Waiting charge is on. Time spent paused can be added when you stop."
                    else "Waiting charge is off. Pause freezes the meter completely.",
                    style = FwType.bodyM.copy(color = FwCab.textSecondary),
                )
                // The label names the action a tap will take, which is the opposite of the current
                // waitingOn state.
                FwPrimaryButton(if (waitingOn) "Turn waiting charge off" else "Turn waiting charge on",
                    onToggleWaiting,
                    containerColor = FwCab.actionPrimary,
                    contentColor = FwCab.textOnBright,
                    loading = false)
                FwSecondaryButton("Tolls", onTolls,
                    containerColor = FwCab.surface,
                    borderColor = FwCab.borderStrong,
                    contentColor = FwCab.textPrimary,
                    borderWidth = 1.5.dp)
                // This shares onDismiss with the dialog's dismiss request, so every way of closing
                // runs the same handler.
                FwSecondaryButton("Close", onDismiss,
                    containerColor = FwCab.surface,
                    borderColor = FwCab.borderStrong,
                    contentColor = FwCab.textPrimary,
                    borderWidth = 1.5.dp)
            }
        }
    }
}
