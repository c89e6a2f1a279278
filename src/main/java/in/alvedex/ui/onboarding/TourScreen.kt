/*
 * Shows one slide of a three-slide product tour, picked from TourPages by the caller's pageIndex,
 * with a step label, Skip link, illustration, copy, pager dots and action buttons. The screen
 * keeps no page state of its own: swipes, the primary button, Skip and the free-trial link only
 * call the caller's callbacks, and the caller is expected to change pageIndex in response.
 * Horizontal drag distance builds up in a float state keyed on pageIndex. The gesture detector is
 * also keyed on pageIndex, so both start fresh on each page change.
 */
package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import `in`.alvedex.core.designsystem.R
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/** The three tour slides, in order. */
val TourPages = listOf(
    TourPage(
        step = "Step 1 of 3",
        title = "GPS does the counting",
        body = "Start the trip once. Farewala logs every kilometre in the background — even with the screen off.",
        image = R.drawable.img_tour_pin, imageDescription = "Map pin", primary = "Next",
    ),
    TourPage(
        step = "Step 2 of 3",
        title = "Per-km or per-hour",
        body = "Switch the rate model per trip. Waiting time, night charges and tolls are all handled for you.",
        image = R.drawable.img_tour_car, imageDescription = "Sedan", primary = "Next",
    ),
    TourPage(
        step = "Step 3 of 3",
        title = "Invoice before they step out",
        body = "Share a clean, itemised bill by email the moment the trip ends. No paperwork later.",
        image = R.drawable.img_tour_invoice, imageDescription = "Invoice", primary = "Choose a plan",
    ),
)

/**
 * One product-tour slide. A horizontal swipe of more than 72 px calls [onNext] (left) or
 * [onPrev] (right); the primary button also advances.
 */
@Composable
fun TourScreen(
    pageIndex: Int,
    onSkip: () -> Unit,
    onNext: () -> Unit,
    onPrev: () -> Unit,
    onTryFree: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clamping keeps an out-of-range index from throwing. For example, pageIndex 5 shows slide 2
    // (the last one), and -1 shows slide 0.
    val page = TourPages[pageIndex.coerceIn(TourPages.indices)]
    // Accumulate horizontal drag; a left swipe advances, a right swipe goes back.
    val drag = remember(pageIndex) { mutableFloatStateOf(0f) }

    // The pointerInput sits on the whole Column, so a swipe started anywhere on the screen counts,
    // including over the text and buttons.
    Column(
        modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding()
            .pointerInput(pageIndex) {
                // Each drag event adds its dragAmount in pixels, which is negative when moving
                // left. At the end, the total is checked against 72 px and then reset to zero. For
                // example, two moves of -30 and -50 give -80, which is below -72, so onNext is
                // called. Moves of +40 and -10 give +30, which calls neither callback.
                detectHorizontalDragGestures(
                    onHorizontalDrag = { _, dragAmount -> drag.floatValue += dragAmount },
                    onDragEnd = {
                        when {
                            // The comparison is strict, so a drag of exactly -72 px does nothing.
                            drag.floatValue < -72f -> onNext()
                            // A drag of exactly +72 px does not go back either.
                            drag.floatValue > 72f -> onPrev()
                        }
                        drag.floatValue = 0f
                    },
                )
            },
    ) {
        // Header: step label + "Skip".
        Row(
            Modifier.fillMaxWidth().padding(start = FwSpacing.screen, top = 6.dp, end = FwSpacing.screen, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the step label take up all free width, which pushes Skip to the row's
            // end.
            Text(page.step, Modifier.weight(1f), style = FwType.labelS.copy(color = FwColor.textTertiary))
            // There is no key here, so the same interaction source stays in use across page
            // changes.
            val skipSrc = remember { MutableInteractionSource() }
            // The ripple is unbounded, so it can spread past the text's own bounds. Role.Button
            // tells accessibility services to announce this text as a button.
            Text(
                "Skip",
                Modifier.clickable(skipSrc, ripple(bounded = false), onClick = onSkip, role = Role.Button),
                style = FwType.labelM,
            )
        }

        // Illustration, centred in the remaining space.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The illustration gets all space left after the header, copy, dots and actions,
            // because the Box has weight 1. Its sizes are fixed dp values passed to HaloTile.
            HaloTile(page.image, page.imageDescription, 250.dp, 152.dp, 126.dp, 40.dp, 32.dp)
        }

        // Copy.
        Text(
            page.title,
            Modifier.fillMaxWidth().padding(horizontal = 30.dp),
            style = FwType.titleL,
            textAlign = TextAlign.Center,
        )
        // This adds a fixed 10 dp gap between the title and the body.
        Spacer(Modifier.height(10.dp))
        Text(
            page.body,
            Modifier.fillMaxWidth().padding(horizontal = 30.dp),
            style = FwType.bodyM,
            textAlign = TextAlign.Center,
        )

        // Pager dots: 22×7 for the current page, 7×7 otherwise.
        Row(
            Modifier.fillMaxWidth().padding(top = 26.dp, bottom = 22.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // There is one dot per TourPages entry. With three pages the row is 22 + 7 + 7 dp of
            // dots plus 6 × 3.5 dp of padding, which is 57 dp wide.
            TourPages.indices.forEach { i ->
                val on = i == pageIndex
                Box(
                    Modifier
                        .padding(horizontal = 3.5.dp)
                        .height(7.dp)
                        .width(if (on) 22.dp else 7.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(if (on) FwColor.actionPrimary else FwColor.borderStrong),
                )
            }
        }

        // Action stack.
        Column(Modifier.padding(horizontal = FwSpacing.screen)) {
            // The primary button calls onNext on every slide, including the last one labelled
            // "Choose a plan". What happens after the final slide is left to the caller.
            FwPrimaryButton(page.primary, onNext)
            // The free-trial link shows the same text on every slide and always calls onTryFree.
            TextLink("Try free for 7 days", onTryFree, Modifier.padding(bottom = 14.dp))
        }
    }
}
