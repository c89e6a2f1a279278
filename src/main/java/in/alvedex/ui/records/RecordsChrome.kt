/*
 * Draws a full-width rounded card on the surface colour with a faint shadow tinted by the primary
 * action colour, and stacks the caller's content top-to-bottom, left-aligned, with 10 dp gaps.
 */
package `in`.alvedex.ui.records

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor

/**
 * The same radius shapes both the shadow and the clip, so the shadow's outline matches the card's
 * corners.
 */
@Composable
fun HandheldCard(
    modifier: Modifier = Modifier,
    radius: Dp = 20.dp,
    elevation: Dp = 6.dp,
    padding: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier comes first. The shadow goes on before the clip so it is not cut off.
    // The background comes after the clip so it fills only the rounded shape, and the padding
    // comes last so it insets the content inside the background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(elevation, RoundedCornerShape(radius), ambientColor = FwColor.actionPrimary.copy(alpha = 0.05f), spotColor = FwColor.actionPrimary.copy(alpha = 0.05f))
            .clip(RoundedCornerShape(radius))
            .background(FwColor.surface)
            .padding(padding),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}
