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

/** Bottom-sheet style confirmation dialog with a title, a body and two actions. */
@Composable
private fun CabConfirmSheet(
    title: String,
    body: String,
    primary: String,
    secondary: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Dismissal by back press or outside tap goes to onDismiss, separate from onSecondary. Turning
    // off the platform default width lets the sheet span the full screen width instead of the
    // inset dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // A full-size box aligned to BottomCenter pins the sheet to the bottom edge, while the
        // column wraps its own content height.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Clip comes before background so the fill takes the top-only rounded corners. Padding
            // comes after background so the inset area keeps the surface colour.
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(
                        RoundedCornerShape(
                            topStart = FwRadius.sheet,
                            topEnd = FwRadius.sheet,
                        ),
                    )
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Handle()
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(title, style = FwType.titleL.copy(color = FwCab.textPrimary))
                    Text(body, style = FwType.bodyM.copy(color = FwCab.textSecondary))
                }
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Neither action hides the dialog here. It stays up while this composable
                    // remains in composition.
                    FwPrimaryButton(
                        text = primary,
                        onClick = onPrimary,
                        containerColor = FwCab.actionPrimary,
                        contentColor = FwCab.textOnBright,
                    )
                    FwSecondaryButton(
                        text = secondary,
                        onClick = onSecondary,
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
