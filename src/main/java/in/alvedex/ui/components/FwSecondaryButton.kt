/*
 * Draws a full-width pill button with a filled surface and thin outline that reacts to taps in two
 * ways: a press-scale effect and a ripple tinted with the content color. Both effects are fed by
 * one shared interaction source. The caller's modifier is applied first, so its constraints come
 * before the fixed full width and height.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/** The outlined / surface secondary button: pill shape, hairline border, ripple, press-scale. */
@Composable
fun FwSecondaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = 54.dp,
    containerColor: Color = FwColor.surface,
    borderColor: Color = FwColor.borderHairline,
    contentColor: Color = FwColor.textPrimary,
    borderWidth: Dp = 1.dp,
) {
    val shape = RoundedCornerShape(FwRadius.pill)
    // The source is remembered so the same instance survives recomposition. Both fwPressScale and
    // clickable receive it, so they share one stream of press interactions.
    val interaction = remember { MutableInteractionSource() }
    // Clip comes before background, border and clickable, so the fill, the outline and the ripple
    // all stay inside the pill shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .fwPressScale(interaction)
            .clip(shape)
            .background(containerColor, shape)
            .border(borderWidth, borderColor, shape)
            .clickable(
                interactionSource = interaction,
                indication = ripple(color = contentColor),
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label keeps the button text style with only its color replaced by contentColor,
        // which is also the ripple color.
        Text(text = label, style = FwType.button.copy(color = contentColor))
    }
}
