@file:JvmName("FwMotionKt")

package `in`.alvedex.ui.motion

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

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
