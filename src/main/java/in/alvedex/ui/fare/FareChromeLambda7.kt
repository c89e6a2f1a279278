package `in`.alvedex.ui.fare

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

// Recompose callback: re-invokes the fare chrome composable with the captured arguments.
class FareChromeLambda7(
    val text1: String,
    val text2: String,
    val text3: String,
    val text4: String,
    val text5: String,
    val text6: String,
    val modifier: Modifier,
    val index1: Int,
    val index2: Int
) : Function2<Composer, Int, Any?> {
    /**
     * p1 is the active Composer and p2 the change flags, both passed on after the captured values.
     */
    override fun invoke(p1: Composer, p2: Int): Any? {
        // Argument order must match the target's parameters, because all six texts are Strings and
        // a swap would still compile.
        return FareChromeKt.`$r8$lambda$JuGgG3ekyGt6r2_qX9zpmd_S58Q`(
            text1,
            text2,
            text3,
            text4,
            text5,
            text6,
            modifier,
            index1,
            index2,
            p1,
            p2
        )
    }
}
