/*
 * Registers the location-disclosure route in a navigation graph and renders its screen. For each
 * back-stack entry it builds a LocationDisclosureEntry from the nav controller, coroutine scope,
 * view model and modifier, then calls Content. Content gives the screen two callbacks: dismiss
 * goes straight back, and allow records acceptance before going back.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.start.LocationDisclosureScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Builds the location-disclosure route [AnimatedContentScope] content.
 * Accepting records the disclosure and then navigates back.
 */
class LocationDisclosureEntry(
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val tripVm: TripFlowViewModel,
    private val full: Modifier,
) {
    /** Shows the location disclosure screen for this route. */
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // A bound reference to back, remembered per controller so recomposition reuses the same
        // callback.
        val onDismiss = remember(navController) { navController::back }
        val onAccept: () -> Unit = remember(coroutineScope, tripVm, navController) {
            {
                // Both calls run in one coroutine, so back runs only after acceptDisclosure has
                // returned.
                coroutineScope.launch {
                    tripVm.acceptDisclosure()
                    navController.back()
                }
            }
        }
        LocationDisclosureScreen(onBack = onDismiss, onAllow = onAccept, modifier = full)
    }
}

/** Registers the location-disclosure route. */
internal fun NavGraphBuilder.locationDisclosureScreen(
    nav: NavHostController,
    scope: CoroutineScope,
    tripVm: TripFlowViewModel,
    full: Modifier,
) = composable<FwRoute.LocationDisclosure> { entry ->
    with(LocationDisclosureEntry(nav, scope, tripVm, full)) { Content(entry) }
}
