package `in`.alvedex.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/** A square-ish action tile: an illustration over its title. A disabled tile is greyed and takes no taps. */
@Composable
fun FwActionTile(
    title: String,
    glyph: Painter,
    glyphDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val shape = RoundedCornerShape(FwRadius.tile)
    Column(
        modifier = modifier
            .clip(shape)
            .background(FwColor.surface)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Image(glyph, contentDescription = glyphDescription, modifier = Modifier.size(56.dp))
        Text(title, style = FwType.labelL.copy(color = if (enabled) FwColor.textPrimary else FwColor.textTertiary))
    }
}
