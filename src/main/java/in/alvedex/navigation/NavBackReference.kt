package `in`.alvedex.navigation

import androidx.navigation.NavController

/**
 * Function0 that calls back() on the controller it was given.
 */
internal class NavBackReference(
    private val receiver: NavController,
) : Function0<Unit> {
  override fun invoke() {
    receiver.back()
  }
}
