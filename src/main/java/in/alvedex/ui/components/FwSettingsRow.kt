/*
 * Draws one tappable settings row: an optional 32dp rounded icon tile, a title with an optional
 * subtitle, and a trailing text marker, with an optional 1dp divider below. The whole row triggers
 * onClick with a ripple and button semantics.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/**
 * Settings list row — 32dp icon squircle + title + subtitle + chevron,
 * with optional hairline divider.
 */
@Composable
fun FwSettingsRow(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    glyph: Int? = null,
    glyphText: String? = null,
    trailing: String = "›",
    titleColor: Color = FwColor.textPrimary,
    showDivider: Boolean = true,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // Remembered so the same interaction source survives recompositions and press state isn't
        // lost mid-gesture.
        val source = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = source,
                    indication = ripple(),
                    role = Role.Button,
                    onClick = onClick,
                )
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With both glyph and glyphText null no tile is emitted, so the text column starts at
            // the row's left edge.
            if (glyph != null || glyphText != null) {
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(FwColor.surfaceAlt),
                    contentAlignment = Alignment.Center,
                ) {
                    // When both are set, glyph wins and glyphText is ignored; the 20dp image
                    // leaves a 6dp margin on each side of the 32dp tile.
                    if (glyph != null) {
                        Image(
                            painter = painterResource(id = glyph),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                        )
                    } else if (glyphText != null) {
                        Text(text = glyphText, style = FwType.labelM.copy(color = FwColor.textSecondary))
                    }
                }
            }
            // weight(1f) gives the text column all width left over, pushing the trailing marker to
            // the right end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, style = FwType.bodyM.copy(color = titleColor))
                // An empty subtitle omits the caption, so the row is just the title's height plus
                // 20dp of vertical padding.
                if (subtitle.isNotEmpty()) {
                    Text(text = subtitle, style = FwType.caption.copy(color = FwColor.textTertiary))
                }
            }
            // Always emitted, so even an empty trailing string keeps its 12dp gap after the text
            // column.
            Text(text = trailing, style = FwType.titleS.copy(color = FwColor.textTertiary))
        }
        // The divider sits outside the clickable Row, so it is neither a tap target nor covered by
        // the ripple.
        if (showDivider) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(FwColor.borderHairline),
            )
        }
    }
}
