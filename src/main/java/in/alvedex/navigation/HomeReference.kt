package `in`.alvedex.navigation

import androidx.navigation.NavController

/**
 * invoke casts receiver to NavController; any other type throws ClassCastException.
 */
internal class HomeReference(
  private val receiver: Any
) : () -> Unit {
  override fun invoke() {
    (receiver as NavController).home()
  }
}
