/*
 * Renders a short label as a small rounded badge, with caller-supplied text and fill colors and
 * the small label style.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import `in`.alvedex.ui.theme.FwType

/** Tiny status badge. */
@Composable
fun FwStatusBadge(
    label: String,
    background: Color,
    content: Color,
    modifier: Modifier = Modifier,
) {
    // Clip and background come before padding, so the colored rounded fill includes the 7 dp by 3
    // dp inset around the text.
    Text(
        text = label,
        style = FwType.labelS.copy(color = content),
        modifier = modifier
            .clip(RoundedCornerShape(9.dp))
            .background(background)
            .padding(horizontal = 7.dp, vertical = 3.dp),
    )
}
