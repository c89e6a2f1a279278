package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing

/**
 * The frame of the three tab screens: the tab's content fills the page, and under it, from top to
 * bottom, the optional [bottom] actions, the optional [floatingAction] and the tab pill.
 */
@Composable
fun FwTabScaffold(
    selectedTab: FwTab,
    onTabSelect: (FwTab) -> Unit,
    modifier: Modifier = Modifier,
    floatingAction: (@Composable () -> Unit)? = null,
    bottom: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.page)
            .systemBarsPadding(),
    ) {
        // The weight leaves the actions and the pill their own height, so they never cover content.
        Box(Modifier.weight(1f).fillMaxWidth()) { content() }
        if (bottom != null) Column(Modifier.fillMaxWidth().padding(top = 8.dp)) { bottom() }
        if (floatingAction != null) Box(Modifier.fillMaxWidth().padding(top = 8.dp)) { floatingAction() }
        FwNavPill(
            selected = selectedTab,
            onSelect = onTabSelect,
            modifier = Modifier.padding(horizontal = FwSpacing.screen, vertical = 12.dp),
        )
    }
}
