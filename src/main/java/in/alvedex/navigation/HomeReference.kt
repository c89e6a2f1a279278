package `in`.alvedex.navigation

import androidx.navigation.NavController
import kotlin.jvm.functions.Function0

/**
 * invoke casts receiver to NavController; any other type throws ClassCastException.
 */
internal class HomeReference(
  private val receiver: Any
) : Function0<Unit> {
  override fun invoke() {
    (receiver as NavController).home()
  }
}
