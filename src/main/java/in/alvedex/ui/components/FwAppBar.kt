package `in`.alvedex.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * Top bar: a back control on the left, the title filling the remaining
 * width, and an optional trailing slot. The back button is a 48 × 48.dp
 * touch target with an unbounded ripple behind the glyph.
 *
 * @param title The screen title, rendered in [FwType.titleL].
 * @param onBack Invoked when the back button is tapped.
 * @param contentColor The bar's foreground (title, glyph, ripple); defaults
 *   to [FwColor.textPrimary].
 * @param backGlyph The back control's glyph; defaults to `←`.
 * @param trailing Optional trailing composable, placed after the title.
 */
@Composable
fun FwAppBar(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color = FwColor.textPrimary,
    backGlyph: String = "\u2190",
    trailing: (@Composable () -> Unit)? = null,
) {
    // Back button press state — shared by the press-scale and the ripple.
    val backInteraction = remember { MutableInteractionSource() }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 4.dp, end = FwSpacing.screen, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Size comes first, so the whole 48 × 48.dp box is the tap area, however small the glyph
        // is. The press-scale and the clickable share one interaction source, so they react to the
        // same presses.
        Box(
            modifier = Modifier.size(48.dp)
                .fwPressScale(backInteraction)
                .clickable(
                    interactionSource = backInteraction,
                    indication = ripple(bounded = false, color = contentColor),
                    role = Role.Button,
                    onClick = onBack,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = backGlyph, style = FwType.titleM.copy(color = contentColor))
        }
        // weight(1f) gives the title only the width left after the back box and trailing are
        // measured, which keeps trailing at the end edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = FwType.titleL.copy(color = contentColor),
        )
        // A null trailing emits nothing, and spacedBy adds no gap after the last child, so the
        // title runs to the end padding.
        trailing?.invoke()
    }
}
