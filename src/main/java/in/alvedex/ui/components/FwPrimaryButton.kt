/*
 * Renders a full-width pill with a centered text label that scales on press, can cast a tinted
 * shadow and optionally plays haptic feedback before calling the caller's click handler. One
 * interaction source is shared by fwPressScale and the clickable, so the scale modifier and the
 * ripple observe the same presses. Modifier order matters: the shadow comes before clip so it is
 * drawn outside the rounded shape rather than cut off by it.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/**
 * Primary action button.
 *
 * Pill-shaped, height 54dp by default, filled with the container color
 * (tertiary text color when disabled), scales on press, and triggers a
 * LongPress haptic on click when [haptic] is set.
 *
 * Note: This component does NOT do its own state machine. The caller
 * owns enabled/onClick.
 */
@Composable
fun FwPrimaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    haptic: Boolean = true,
    height: Dp = 54.dp,
    containerColor: Color = FwColor.actionPrimary,
    contentColor: Color = FwColor.actionOnPrimary,
    elevated: Boolean = true
) {
    val shape = RoundedCornerShape(FwRadius.pill)
    // Remembering the source keeps the same instance across recompositions; a fresh one each time
    // would lose any in-progress press state.
    val interaction = remember { MutableInteractionSource() }
    val hapticsApi = LocalHapticFeedback.current
    // Disabled buttons swap the fill to FwColor.textTertiary, and because the shadow tints derive
    // from this value at 14% alpha, the shadow color follows the enabled state too.
    val effectiveContainer = if (enabled) containerColor else FwColor.textTertiary

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .fwPressScale(interaction)
            .then(
                if (elevated) Modifier.shadow(
                    elevation = 6.dp,
                    shape = shape,
                    ambientColor = effectiveContainer.copy(alpha = 0.14f),
                    spotColor = effectiveContainer.copy(alpha = 0.14f)
                ) else Modifier
            )
            .clip(shape)
            .background(effectiveContainer, shape)
            .clickable(
                interactionSource = interaction,
                indication = ripple(color = contentColor),
                enabled = enabled,
                role = Role.Button,
                onClick = remember(hapticsApi, haptic, onClick) {
                    {
                        // The haptic runs before the caller's onClick, and the surrounding
                        // remember is keyed on hapticsApi, haptic and onClick, so a changed
                        // callback or toggle replaces the closure instead of leaving a stale one.
                        if (haptic) hapticsApi.performHapticFeedback(HapticFeedbackType.LongPress)
                        onClick()
                    }
                }
            )
            .defaultMinSize(minHeight = height),
        contentAlignment = Alignment.Center
    ) {
        // contentColor overrides any color in FwType.button, and the same value tints the ripple,
        // so label and press feedback always match.
        Text(
            text = label,
            style = FwType.button.copy(color = contentColor)
        )
    }
}
