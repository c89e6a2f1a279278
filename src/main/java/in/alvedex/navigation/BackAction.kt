/*
 * Wraps a back navigation on the given controller as a no-argument callback.
 */
package `in`.alvedex.navigation

import androidx.navigation.NavController

internal fun backAction(nav: NavController): () -> Unit = { nav.back() }
