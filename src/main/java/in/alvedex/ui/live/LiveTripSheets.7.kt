package `in`.alvedex.ui.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwType

// Drag handle drawn at the top of a sheet.
@Composable
private fun Handle() {
    Row(
        Modifier.fillMaxWidth().padding(bottom = 2.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // Corner radius 2dp is half the 4dp height, so the bar has fully round ends. Clip must
        // come before background, or the fill draws square corners.
        Spacer(
            Modifier.width(40.dp).height(4.dp).clip(RoundedCornerShape(2.dp))
                .background(FwCab.borderStrong),
        )
    }
}

// Rounded warning badge showing an exclamation mark.
@Composable
private fun BoxMark() {
    // Text has no vertical centering, so the 10dp top padding nudges the glyph down. It comes
    // after background so it shifts the text inside the 52dp tile without shrinking the tint.
    Text(
        "!",
        Modifier.size(52.dp).clip(RoundedCornerShape(16.dp)).background(FwCab.amberSoft)
            .padding(top = 10.dp),
        style = FwType.titleL.copy(color = FwCab.amberInk),
        textAlign = TextAlign.Center,
    )
}

// Small card with a label above its value.
@Composable
private fun MiniStat(label: String, value: String, modifier: Modifier = Modifier) {
    // The caller's modifier goes first so its size or weight sets the card bounds, and the rounded
    // fill and inner padding stay inside them.
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp)).background(FwCab.surface)
            .padding(start = 11.dp, end = 9.dp, top = 9.dp, bottom = 9.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, style = FwType.labelS.copy(color = FwCab.textSecondary))
        Text(value, style = FwType.labelM.copy(color = FwCab.textPrimary))
    }
}
