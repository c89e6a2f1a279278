package `in`.alvedex.ui.live

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwType

// One label and value pair in a row: the label takes the free width, the value follows it.
@Composable
private fun Kv(label: String, value: String, valueColor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Row measures the unweighted value first, so a long label gets only the leftover width
        // and wraps before the value shrinks.
        Text(label, Modifier.weight(1f), style = FwType.bodyM.copy(color = FwCab.textSecondary))
        Text(value, style = FwType.labelM.copy(color = valueColor))
    }
}
