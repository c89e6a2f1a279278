/*
 * Turns a navigation controller's back action into a no-argument callback.
 */
package `in`.alvedex.navigation

import androidx.navigation.NavController

private fun FwBack(nav: NavController): () -> Unit = nav::back
