package `in`.alvedex.ui.motion

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * The motion language — how Farewala moves, as deliberate as its colour.
 *
 * Two families, used for different jobs:
 *  - **Springs** for press feedback, pill formation and screen offsets.
 *  - **Tweens** for state changes and fades.
 *
 * Stack transitions slide horizontally while fading in; same-place swaps
 * only fade.
 */
object FwMotion {
    /** Short tween for quick fades. */
    val fast = tween<Float>(140)
    /**
     * fadeSwap fades in over this 220 ms while the outgoing content fades out over fast's 140 ms,
     * so the old content is gone before the new one is fully shown.
     */
    val standard = tween<Float>(220)
    val slow = tween<Float>(320)
    val color = tween<Color>(220)
    val size = tween<IntSize>(220)

    /** Press response — critically damped so it never overshoots. */
    val pressSpring = spring<Float>(
        dampingRatio = Spring.DampingRatioNoBouncy,
        stiffness = 1_500f,
    )

    /** Pill / peek formation — calm, trackable, never bounces. */
    val pillSpring = spring<Dp>(
        dampingRatio = 0.86f,
        stiffness = 380f,
        visibilityThreshold = Dp.VisibilityThreshold,
    )
    /**
     * A damping ratio of 0.9 is just under critical, so screen slides settle with at most a slight
     * overshoot. stackIn and stackOut share this spring, so both halves of a stack transition move
     * together.
     */
    val offsetSpring = spring<IntOffset>(
        dampingRatio = 0.9f,
        stiffness = 380f,
        visibilityThreshold = IntOffset.VisibilityThreshold,
    )

    /** Scale applied while a pressable is held. */
    const val pressScale = 0.97f

    /** Stack transition: the incoming screen slides in while the outgoing one slides out. */
    fun stackEnter(forward: Boolean): ContentTransform = stackIn(forward) togetherWith stackOut(forward)

    /** Forward: enters from the full width; back: enters from a fifth of the width on the left. */
    fun stackIn(forward: Boolean): EnterTransition =
        slideInHorizontally(offsetSpring) { size ->
            if (forward) size else -size / 5
        } + fadeIn(fast)

    /**
     * This mirrors stackIn. Going forward, the outgoing screen drifts left by a fifth of its
     * width, for example 216 px on a 1080 px screen. Going back, it leaves to the right by its
     * full width.
     */
    fun stackOut(forward: Boolean): ExitTransition =
        slideOutHorizontally(offsetSpring) { size ->
            if (forward) -size / 5 else size
        } + fadeOut(fast)

    /** Same-place state swap (focused peek → route, route → trip end). */
    fun fadeSwap(): ContentTransform = fadeIn(standard) togetherWith fadeOut(fast)
}

/**
 * The press affordance for tappable surfaces: while [interactionSource]
 * reports a press, the element springs down to [pressedScale].
 */
fun Modifier.fwPressScale(
    interactionSource: MutableInteractionSource,
    pressedScale: Float = FwMotion.pressScale,
): Modifier = composed {
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) pressedScale else 1f,
        animationSpec = FwMotion.pressSpring,
        label = "fwPress",
    )
    // graphicsLayer scales only the drawing, about the centre, so layout size and neighbours never
    // shift while the element is pressed.
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}
