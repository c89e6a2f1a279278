package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

// Selectable payment-method card with a radio-style marker, a title and a caption.
@Composable
private fun MethodCard(
    title: String,
    caption: String,
    selected: Boolean,
    onClick: () -> Unit,
    extra: @Composable () -> Unit = {}
) {
    // Remembered so the same interaction source is kept across recompositions. With indication =
    // null a tap shows no press feedback, so selection is shown only by the border, padding and
    // marker changes below.
    val interaction = remember { MutableInteractionSource() }
    OnboardingCard(
        modifier = Modifier.clickable(
            interactionSource = interaction,
            indication = null,
            onClick = onClick
        ),
        16.dp,
        verticalPadding = if (selected) 8.dp else 3.dp,
        14.dp,
        borderColor = if (selected) FwColor.actionPrimary else FwColor.borderHairline,
        borderWidth = if (selected) 2.dp else 1.dp
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selected draws a filled 22dp circle; unselected draws only a 1.5dp outline, clipped
            // to the same circle.
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .then(
                        if (selected) Modifier.background(FwColor.actionPrimary)
                        else Modifier.border(1.5.dp, FwColor.borderStrong, CircleShape)
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (selected) {
                    Text(
                        text = "✓",
                        style = FwType.labelS.copy(color = FwColor.actionOnPrimary)
                    )
                }
            }
            // weight(1f) gives the text whatever width is left after the 22dp marker and the 12dp
            // gap.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, style = FwType.labelL)
                Text(caption, style = FwType.bodyS)
            }
        }
        // Composed after the row inside the card; the default draws nothing.
        extra()
    }
}
