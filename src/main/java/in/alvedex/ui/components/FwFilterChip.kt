package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/**
 * A pill chip for one choice of a filter or picker row: filled ink when selected, an outlined
 * surface otherwise. The caller owns the selection.
 */
@Composable
fun FwFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(FwRadius.pill)
    Text(
        text = label,
        style = FwType.labelM.copy(color = if (selected) FwColor.actionOnPrimary else FwColor.textPrimary),
        modifier = modifier
            .clip(shape)
            .background(if (selected) FwColor.actionPrimary else FwColor.surface, shape)
            .border(1.dp, if (selected) FwColor.actionPrimary else FwColor.borderHairline, shape)
            .clickable(role = Role.Tab, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}
