/*
 * Wraps a NavController as a no-argument function that calls its home().
 */
package `in`.alvedex.navigation

import androidx.navigation.NavController

internal class HomeNavFunction(private val receiver: NavController) : () -> Unit {
    override fun invoke() {
        receiver.home()
    }
}
