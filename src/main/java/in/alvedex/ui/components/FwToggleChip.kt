package `in`.alvedex.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** An on/off chip in a picker sheet; it looks like [FwFilterChip], which it draws. */
@Composable
fun FwToggleChip(
    text: String,
    active: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) = FwFilterChip(text, active, onClick, modifier)
