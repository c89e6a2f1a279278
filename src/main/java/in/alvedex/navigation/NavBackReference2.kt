package `in`.alvedex.navigation

import androidx.navigation.NavController
import kotlin.Unit
import kotlin.jvm.functions.Function0

/**
 * Same behaviour as NavBackReference: calls back() on the held controller.
 */
internal class NavBackReference2(
    private val receiver: NavController,
) : Function0<Unit> {
  override fun invoke() {
    receiver.back()
  }
}
