/*
 * Wraps a NavController as a no-argument callback that navigates back.
 */
package `in`.alvedex.navigation

import androidx.navigation.NavController

class BackNavAction(private val nav: NavController) : () -> Unit {
    override fun invoke() = nav.back()
}
