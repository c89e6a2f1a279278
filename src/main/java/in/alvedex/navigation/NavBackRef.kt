/*
 * Wraps a NavController as a no-argument callback that calls its back function.
 */
package `in`.alvedex.navigation

import androidx.navigation.NavController

internal data class NavBackRef(private val controller: NavController) : () -> Unit {
    override operator fun invoke() {
        controller.back()
    }
}
