/*
 * Draws a full-width status row whose fill, dot and text colors all come from the chosen
 * FwNoticeTone, with a small dot beside the message.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/**
 * Status row — 8dp dot + message, tinted per [tone].
 */
@Composable
fun FwNotice(
    text: String,
    tone: FwNoticeTone,
    modifier: Modifier = Modifier,
) {
    // The when is used as an expression and must cover every FwNoticeTone, so adding a tone will
    // not compile until it gets a branch here.
    val (bg, dot, ink) = when (tone) {
        FwNoticeTone.Success -> Triple(FwColor.statusSuccessSoft, FwColor.statusSuccess, FwColor.statusSuccessInk)
        FwNoticeTone.Warning -> Triple(FwColor.statusWarningSoft, FwColor.accentAmber, FwColor.statusWarningInk)
        // Info has no separate dot color, so the dot matches the text ink.
        FwNoticeTone.Info -> Triple(FwColor.statusInfoSoft, FwColor.statusInfoInk, FwColor.statusInfoInk)
    }
    // Clip comes before background so the fill follows the 14dp corners, and padding comes after
    // it so the fill also covers the padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(8.dp).clip(CircleShape).background(dot))
        // weight(1f) gives the text the width left after the 8dp dot and 10dp gap, so long
        // messages wrap.
        Text(
            text = text,
            style = FwType.labelM.copy(color = ink),
            modifier = Modifier.weight(1f),
        )
    }
}
