/*
 * Corner radius values for rounded shapes, in density-independent pixels; sheet and pill share
 * 28.dp, and tile and navInner share 20.dp.
 */
package `in`.alvedex.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * AlveDex radius tokens.
 */
public object FwRadius {
    public val tile: Dp = 20.dp
    public val row: Dp = 16.dp
    public val sheet: Dp = 28.dp
    public val pill: Dp = 28.dp
    public val avatar: Dp = 21.dp
    public val glyph: Dp = 19.dp
    public val delta: Dp = 12.dp
    public val arrow: Dp = 15.dp
    public val icon: Dp = 18.dp
    public val navInner: Dp = 20.dp
}
