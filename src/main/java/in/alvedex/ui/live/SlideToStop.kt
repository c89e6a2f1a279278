/*
 * A pill-shaped track with a circular knob that the user drags to the right; letting go past 72%
 * of the knob's travel gives a long-press haptic and calls the completion callback. The drag
 * position lives in remembered state and feeds a spring animation, and the animated value places
 * the knob. While the user drags, the knob follows the finger, and whenever dragging is false it
 * springs back to rest. The track width measured on layout bounds the travel and restarts the
 * gesture handler when it changes.
 */
package `in`.alvedex.ui.live

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.motion.FwMotion
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwType
import kotlin.math.roundToInt

/**
 * Slide-to-confirm stop control. Dragging the knob past the threshold fires
 * [onComplete]; releasing early springs the knob back.
 */
@Composable
fun SlideToStop(onComplete: () -> Unit, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    val haptics = LocalHapticFeedback.current
    // Pixel sizes for the travel math; the padding insets the knob at both ends of the track.
    val knobWidthPx = with(density) { 48.dp.toPx() }
    val paddingPx = with(density) { 4.dp.toPx() }

    // Zero until the first layout pass, so until then the travel is clamped to 1px.
    var trackWidthPx by remember { mutableFloatStateOf(0f) }
    var dragX by remember { mutableFloatStateOf(0f) }
    var dragging by remember { mutableStateOf(false) }

    // Example: a 360px track, a 144px knob and 12px padding give 360 - 144 - 24 = 192px of travel.
    // The lower bound keeps the value positive, so the progress division never divides by zero.
    val maxTravel = (trackWidthPx - knobWidthPx - paddingPx * 2).coerceAtLeast(1f)
    // During a drag the target follows dragX; once dragging is false the target is 0, so the knob
    // springs home even after a completed slide.
    val animatedX by animateFloatAsState(
        targetValue = if (dragging) dragX else 0f,
        animationSpec = FwMotion.pressSpring,
        label = "slideStop",
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(FwCab.surfaceAlt)
            .border(1.dp, FwCab.stopBorder, RoundedCornerShape(28.dp))
            .onSizeChanged { trackWidthPx = it.width.toFloat() }
            .pointerInput(trackWidthPx) {
                // The key is trackWidthPx, so a resize restarts this block and the handlers see
                // the new maxTravel.
                detectHorizontalDragGestures(
                    // Each drag starts from the rest position, not where the last one let go.
                    onDragStart = { dragX = 0f; dragging = true },
                    onHorizontalDrag = { change, amount ->
                        change.consume()
                        dragX = (dragX + amount).coerceIn(0f, maxTravel)
                    },
                    onDragEnd = {
                        val progress = if (maxTravel > 0f) dragX / maxTravel else 0f
                        if (progress >= 0.72f) {
                            // With 192px of travel, a release at 140px (0.729) fires this, while a
                            // release at 138px (0.719) springs back without firing.
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            // Runs at most once per drag, and only when the drag ends, never on
                            // cancel.
                            onComplete()
                        }
                        dragging = false
                    },
                    onDragCancel = { dragging = false },
                )
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The label is drawn first, so the knob, drawn later, passes over it.
        Text(
            "Slide to stop trip",
            modifier = Modifier.align(Alignment.Center),
            style = FwType.labelL.copy(color = FwCab.textSecondary),
        )
        // The offset adds the padding, so the knob rests at the padding and stops at maxTravel
        // plus the padding.
        Box(
            modifier = Modifier
                .offset { IntOffset((animatedX + paddingPx).roundToInt(), 0) }
                .size(48.dp)
                .clip(CircleShape)
                .background(FwCab.actionPrimary),
            contentAlignment = Alignment.Center,
        ) {
            Text("››", style = FwType.button.copy(color = FwCab.textOnBright))
        }
    }
}
