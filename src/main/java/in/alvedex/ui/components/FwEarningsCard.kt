/*
 * Draws a tappable earnings tile: a label and a formatted rupee amount on the left, and an
 * optional signed delta pill on the right. The caller supplies the click handler; the tile keeps
 * no state of its own beyond the remembered interaction source.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/**
 * FwEarningsCard — a clickable earnings tile.
 *
 *   - surface background, `tile` corner radius, soft 0.06 actionPrimary shadow
 *   - label above the formatted rupee amount
 *   - optional caption under the amount when `rupees == 0L`
 *   - trailing signed delta pill on the right (success colours)
 */
@Composable
fun FwEarningsCard(
    label: String,
    rupees: Long,
    deltaRupees: Long,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showDelta: Boolean = deltaRupees != 0L,
    /** Caption rendered below the amount when [rupees] is 0. */
    emptyCaption: String? = null,
) {
    val shape = RoundedCornerShape(FwRadius.tile)
    // Remembered so the same source survives recomposition and the ripple state is not reset on
    // every redraw.
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters: the shadow comes before clip so it is not cut off, and clip comes
    // before background and clickable so both the fill and the ripple stay inside the rounded
    // shape. Padding comes last, so the padded area is still part of the click target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 3.dp,
                shape = shape,
                spotColor = FwColor.actionPrimary.copy(alpha = 0.06f),
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.06f),
            )
            .clip(shape)
            .background(FwColor.surface)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the pill does not need, which pushes the
        // pill to the trailing edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, style = FwType.labelS)
            Text(InrFormat.rupees(rupees), style = FwType.numericL)
            // The caption shows only when it is non-blank and the amount is exactly zero. With
            // rupees = 0 and a caption it appears; with rupees = 5 it does not. The isNullOrBlank
            // check also lets the compiler treat emptyCaption as non-null below.
            if (!emptyCaption.isNullOrBlank() && rupees == 0L) {
                Text(
                    text = emptyCaption,
                    style = FwType.caption.copy(color = FwColor.textTertiary),
                )
            }
        }
        // showDelta defaults to deltaRupees != 0L, so a zero delta hides the pill unless the
        // caller passes true.
        if (showDelta) {
            val sign = InrFormat.signedRupees(deltaRupees)
            Text(
                sign,
                style = FwType.labelM.copy(
                    color = FwColor.statusSuccessInk,
                ),
                modifier = Modifier
                    .clip(RoundedCornerShape(FwRadius.delta))
                    .background(FwColor.statusSuccessSoft)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
            )
        }
    }
}
