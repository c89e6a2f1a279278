package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/**
 * One trip of a history list: pickup → drop over the meta line, the fare at the end with an
 * invoice badge under it.
 */
@Composable
fun FwTripRow(
    pickup: String,
    drop: String,
    meta: String,
    farePaise: Long,
    invoiced: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(FwRadius.row)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(FwColor.surface)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("$pickup → $drop", style = FwType.labelL)
            Text(meta, style = FwType.caption.copy(color = FwColor.textSecondary))
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(InrFormat.paise(farePaise), style = FwType.labelL)
            if (invoiced) {
                FwStatusBadge("Invoiced", FwColor.statusSuccessSoft, FwColor.statusSuccessInk)
            } else {
                FwStatusBadge("Not invoiced", FwColor.statusWarningSoft, FwColor.statusWarningInk)
            }
        }
    }
}
