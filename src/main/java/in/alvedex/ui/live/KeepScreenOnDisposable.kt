package `in`.alvedex.ui.live

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

/** Clears the view's keep-screen-on flag when the live ride leaves composition. */
class KeepScreenOnDisposable(private val view: View) : DisposableEffectResult {
    /**
     * Sets false rather than restoring the earlier value, so any other keep-on request is cleared
     * too.
     */
    override fun dispose() { view.keepScreenOn = false }
}
