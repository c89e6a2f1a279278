package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

// Small building blocks shared by the onboarding, trial and payment screens.

/**
 * White rounded card with a hairline border. [padding] is the horizontal inset and
 * [verticalPadding] the top and bottom one; [spacing] separates the children; [bottomGap] is
 * empty room kept below the card.
 */
@Composable
fun OnboardingCard(
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    verticalPadding: Dp = padding,
    spacing: Dp = 0.dp,
    borderColor: Color = FwColor.borderHairline,
    borderWidth: Dp = 1.dp,
    bottomGap: Dp = 0.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(FwRadius.row)
    // The caller's modifier comes first, so its padding sits outside the card.
    Column(
        modifier
            .padding(bottom = bottomGap)
            .fillMaxWidth()
            .clip(shape)
            .background(FwColor.surface)
            .border(borderWidth, borderColor, shape)
            .padding(horizontal = padding, vertical = verticalPadding),
        verticalArrangement = Arrangement.spacedBy(spacing),
        content = content,
    )
}

/** A label on the left and its value on the right; [strong] sets both in the heavier style. */
@Composable
fun KvRow(label: String, value: String, strong: Boolean = false, valueColor: Color = FwColor.textPrimary) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            label,
            style = if (strong) FwType.labelL else FwType.bodyM.copy(color = FwColor.textSecondary),
            modifier = Modifier.weight(1f),
        )
        Text(value, style = (if (strong) FwType.titleS else FwType.labelM).copy(color = valueColor), textAlign = TextAlign.End)
    }
}

/** A 1dp hairline across a card, with room above and below. */
@Composable
fun DividerLine() {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp).height(1.dp).background(FwColor.borderHairline))
}

/** A 1dp hairline between list rows, inset by [inset] dp on both sides. */
@Composable
fun Hairline(inset: Int) {
    Box(Modifier.fillMaxWidth().padding(horizontal = inset.dp).height(1.dp).background(FwColor.borderHairline))
}

/** A centred text action under a primary button; the padding gives it a full-height tap target. */
@Composable
fun TextLink(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Text(
        text,
        style = FwType.labelM.copy(color = FwColor.textPrimary),
        textAlign = TextAlign.Center,
        modifier = modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .padding(vertical = 14.dp),
    )
}

/** A small filled dot marking a step of a timeline. */
@Composable
fun StatusDot(color: Color) {
    Box(Modifier.size(12.dp).clip(CircleShape).background(color))
}

/** The vector icons the onboarding screens draw. */
object FwIcons {
    val Check: ImageVector = Icons.Filled.Check
}

/** A decorative icon: the text beside it carries the meaning, so it has no content description. */
@Composable
fun FwIcon(icon: ImageVector, tint: Color, size: Dp) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(size), tint = tint)
}

/** What a plan (or the trial) unlocks, in the words of the tour. */
fun proAccess(): List<String> = listOf(
    "GPS logs every kilometre, even with the screen off",
    "Per-km or per-hour rates on any trip",
    "Waiting time, night charges and tolls",
    "Itemised invoices by email and PDF",
)
