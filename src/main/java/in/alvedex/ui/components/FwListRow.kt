/*
 * Draws one tappable list entry in Compose: a glyph, a title over a subtitle, and a chevron laid
 * out in a row. All look and behaviour come from a single modifier chain on that row, and its
 * order decides where the shadow, clipping, touch area and padding apply.
 */
package `in`.alvedex.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/**
 * A tappable row: a 38dp glyph, a title over a subtitle, and a trailing chevron,
 * on a rounded surface with a light shadow and a press-scale effect.
 */
@Composable
fun FwListRow(
    title: String,
    subtitle: String,
    @DrawableRes glyph: Int,
    glyphDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape feeds both the shadow and the clip, so the shadow outline matches the rounded
    // surface.
    val shape = RoundedCornerShape(FwRadius.row)
    // Shared by the press-scale effect and the ripple
    val interaction = remember { MutableInteractionSource() }
    // Order matters here: the shadow comes before the clip so it is not cut off, the background
    // and ripple come after it and get rounded corners, and the click handler comes before the
    // padding so the padded area is also touchable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .fwPressScale(interaction)
            .shadow(
                elevation = 2.dp,
                shape = shape,
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.05f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.05f),
            )
            .clip(shape)
            .background(FwColor.surface)
            .clickable(
                interactionSource = interaction,
                indication = ripple(),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(start = 12.dp, top = 12.dp, end = 14.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The glyph is drawn at a fixed 38dp, whatever the drawable's own size.
        Image(
            painter = painterResource(glyph),
            contentDescription = glyphDescription,
            modifier = Modifier.size(38.dp),
        )
        // Weight 1 gives the text all leftover width and pins the chevron to the end. On a 360dp
        // row: 360 − 12 − 14 padding − 38 − 8 − two 12dp gaps leaves 264dp.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            // The title and subtitle set no line limit, so long text wraps and makes the row
            // taller.
            Text(title, style = FwType.labelL)
            // The glyph and chevron stay centred on that taller row.
            Text(subtitle, style = FwType.bodyS)
        }
        // The chevron drawable comes from the design-system resources and is a fixed 8 by 14dp.
        Image(
            painter = painterResource(R.drawable.ic_chevron_right),
            contentDescription = null, // decorative — the row is the button
            modifier = Modifier.size(width = 8.dp, height = 14.dp),
        )
    }
}
