package `in`.alvedex.navigation

import androidx.navigation.NavController

/**
 * A () -> Unit that calls back() on the controller it was given.
 */
internal class NavBackReference(
    private val receiver: NavController,
) : () -> Unit {
  override fun invoke() {
    receiver.back()
  }
}
