package `in`.alvedex.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** AlveDex spacing scale. */
public object FwSpacing {
    /** Screen horizontal padding (default gutter). */
    public val screen: Dp = 20.dp

    /** Status bar horizontal padding. */
    public val statusBarHorizontal: Dp = 24.dp
}
