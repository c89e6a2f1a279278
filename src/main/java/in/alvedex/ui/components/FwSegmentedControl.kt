/*
 * Draws a row of labels on a rounded track with a pill that slides under the chosen one.
 * FwSlidingPill does the layout and the animation, and the two wrappers only fix its colors,
 * radii, padding and heights. FwNavSlidingPill also maps FwTab entries to labels and back.
 * Selection is not kept here: the caller passes selectedIndex and gets taps through onSelect, so
 * the pill moves only once the caller changes the index it passes in.
 */
package `in`.alvedex.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.motion.FwMotion
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwType

/**
 * Fills the available width; the 3.dp elevation lifts the surface-colored pill off the surfaceAlt
 * track.
 */
@Composable
fun FwSegmentedControl(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) = FwSlidingPill(
    labels,
    selectedIndex,
    onSelect,
    modifier.fillMaxWidth(),
    containerColor = FwColor.surfaceAlt,
    selectedColor = FwColor.surface,
    selectedText = FwColor.textPrimary,
    unselectedText = FwColor.textSecondary,
    outerRadius = 22.dp,
    innerRadius = 18.dp,
    padding = 4.dp,
    selectedElevation = 3.dp,
    itemHeight = 38.dp,
)

@Composable
fun FwSlidingPill(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color,
    selectedColor: Color,
    selectedText: Color,
    unselectedText: Color,
    outerRadius: Dp,
    innerRadius: Dp,
    padding: Dp,
    selectedElevation: Dp,
    itemHeight: Dp,
    gap: Dp = 4.dp,
) {
    // The outer shape clips and fills the track, while the inner shape forms the pill and its
    // shadow.
    val outer = RoundedCornerShape(outerRadius)
    val inner = RoundedCornerShape(innerRadius)
    BoxWithConstraints(
        modifier = modifier
            .clip(outer)
            .background(containerColor, outer)
            .padding(padding),
    ) {
        // Each item gets an equal share of the width left after the gaps between items.
        val itemWidth = (maxWidth - (gap * (labels.lastIndex))) / labels.size
        // The width here is measured after padding. With a maxWidth of 300.dp, three labels and a
        // 4.dp gap, itemWidth is (300 - 8) / 3 ≈ 97.3.dp, so index 2 targets (97.3 + 4) * 2 ≈
        // 202.7.dp, which is where the Row's third slot starts.
        val pillOffset by animateDpAsState(
            targetValue = (itemWidth + gap) * selectedIndex,
            animationSpec = FwMotion.pillSpring,
            label = "pillX",
        )
        // Declared before the Row so it is drawn beneath the labels. It takes no input, and its
        // shadow is tinted with actionPrimary at 8% alpha.
        Box(
            Modifier
                .offset(x = pillOffset)
                .width(itemWidth)
                .height(itemHeight)
                .shadow(
                    elevation = selectedElevation,
                    shape = inner,
                    ambientColor = FwColor.actionPrimary.copy(alpha = 0.08f),
                    spotColor = FwColor.actionPrimary.copy(alpha = 0.08f),
                )
                .clip(inner)
                .background(selectedColor, inner),
        )
        // spacedBy(gap) plus weight(1f) on each child splits the width exactly as itemWidth does,
        // which keeps the slots aligned with the pill.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(gap)) {
            labels.forEachIndexed { index, label ->
                val selected = selectedIndex == index
                // Each label animates its own color, so the old and new labels cross-fade while
                // the pill slides.
                val textColor by animateColorAsState(
                    targetValue = if (selected) selectedText else unselectedText,
                    animationSpec = FwMotion.color,
                    label = "pillText",
                )
                // Keyed by index so each slot keeps its own ripple state across recompositions.
                val src = remember(index) { MutableInteractionSource() }
                // Role.Tab exposes each slot to accessibility services as a tab, and a tap reports
                // only its index.
                Box(
                    Modifier
                        .weight(1f)
                        .height(itemHeight)
                        .clickable(
                            interactionSource = src,
                            indication = ripple(bounded = true),
                            role = Role.Tab,
                            onClick = { onSelect(index) },
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(label, style = FwType.labelM.copy(color = textColor))
                }
            }
        }
    }
}

/**
 * Labels are the enum names, and selection goes back and forth through ordinal, so the order of
 * FwTab.entries sets both the on-screen order and the mapping. The 56.dp height equals the 40.dp
 * itemHeight plus 8.dp padding on each side.
 */
@Composable
fun FwNavSlidingPill(
    selected: FwTab,
    onSelect: (FwTab) -> Unit,
    modifier: Modifier = Modifier,
) = FwSlidingPill(
    labels = FwTab.entries.map { it.name },
    selectedIndex = selected.ordinal,
    onSelect = { onSelect(FwTab.entries[it]) },
    modifier = modifier.fillMaxWidth().height(56.dp),
    containerColor = FwColor.surface,
    selectedColor = FwColor.textPrimary,
    selectedText = FwColor.actionOnPrimary,
    unselectedText = FwColor.textSecondary,
    outerRadius = FwRadius.pill,
    innerRadius = FwRadius.navInner,
    padding = 8.dp,
    selectedElevation = 0.dp,
    itemHeight = 40.dp,
)
