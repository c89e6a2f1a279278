package `in`.alvedex.ui.live

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDown

/**
 * Counts every new touch-down in [touchGen]; while [calm] is set, the whole
 * event is consumed in the initial pass so it doesn't reach the content below.
 */
suspend fun AwaitPointerEventScope.watchTouches(
    touchGen: MutableIntState,
    calm: MutableState<Boolean>,
) {
    while (true) {
        // The Initial pass reaches this handler before the content below, so consuming here keeps
        // the event from that content.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (event.changes.any { it.changedToDown() }) {
            // Counts once per event, even when several pointers go down together.
            touchGen.intValue += 1
            if (calm.value) event.changes.forEach { it.consume() }
        }
    }
}
