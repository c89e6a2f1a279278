package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius

/**
 * Floating bottom-nav capsule with a 6dp soft shadow (ambient and spot colors
 * tinted `actionPrimary` at 8% alpha).
 */
@Composable
fun FwNavPill(
    selected: FwTab,
    onSelect: (FwTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape feeds the shadow, the clip and the background, so all three outlines match.
    val shape = RoundedCornerShape(FwRadius.pill)
    // The shadow comes before the clip and uses clip = false, so it draws outside the capsule.
    // Moving the clip ahead of it would cut the shadow off.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .shadow(
                elevation = 6.dp,
                shape = shape,
                clip = false,
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.08f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.08f),
            )
            .clip(shape)
            .background(FwColor.surface, shape),
    ) {
        // The sliding pill is drawn inside the capsule so it is clipped to its shape.
        FwNavSlidingPill(
            selected = selected,
            onSelect = onSelect,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
