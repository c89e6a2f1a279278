package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/** UPI app tile: colored mark + short name. */
@Composable
private fun UpiAppTile(
    mark: String,
    label: String,
    markBg: Color,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // Selected tiles get a higher lift and a thicker, warm action border.
    OnboardingCard(
        modifier.clickable(onClick = onClick),
        16.dp,
        if (selected) 6.dp else 3.dp,
        0.dp,
        if (selected) FwColor.actionPrimary else FwColor.borderHairline,
        if (selected) 2.dp else 1.dp,
    ) {
        // Fills the card width and centers both children, so tiles with labels of different
        // lengths keep their marks aligned.
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Clip comes before background so the fill takes the 10dp rounded corners; reversed,
            // the square would paint past them. The 30dp size stays fixed whatever the mark's
            // length.
            Box(
                modifier = Modifier.size(30.dp).clip(RoundedCornerShape(10.dp)).background(markBg),
                contentAlignment = Alignment.Center,
            ) { Text(mark, style = FwType.labelM.copy(color = FwColor.textPrimary)) }
            // Selection changes only the card's lift and border, never the label style.
            Text(label, style = FwType.labelS)
        }
    }
}
