/*
 * Shows the screen for missing location permission and wires its two actions: back pops via the
 * nav controller, and settings starts the app-settings intent built by LocationAccess.
 * locationDeniedScreen registers it under FwRoute.LocationDenied and invokes a fresh
 * LocationDeniedContent with the destination's scope and back-stack entry.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.ui.start.LocationDeniedScreen
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

class LocationDeniedContent(
    private val nav: NavHostController,
    private val context: Context,
    private val full: Modifier,
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, entry: NavBackStackEntry) {
            // The settings action casts context to ComponentActivity, so the Context given here
            // must be an activity or the tap throws ClassCastException.
            LocationDeniedScreen(
                onBack = { nav.back() },
                onOpenSettings = {
                    (context as ComponentActivity).startActivity(LocationAccess.appSettingsIntent(context))
                },
                modifier = full,
            )
    }
}

/** Registers the location-denied route. */
internal fun NavGraphBuilder.locationDeniedScreen(nav: NavHostController, context: Context, full: Modifier) =
    composable<FwRoute.LocationDenied> { LocationDeniedContent(nav, context, full)(this, it) }
