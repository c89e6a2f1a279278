/*
 * Hosts the splash destination: it plays the splash and, through navigateWhenReady, leaves it once
 * the animation has finished and trips are hydrated. The extension below registers this route and
 * passes the shared session, trip and navigation state straight through.
 */
package `in`.alvedex.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.onboarding.SplashScreen
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

@Composable
internal fun SplashEntry(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    session: SessionState,
    tripsHydrated: androidx.compose.runtime.State<Boolean>,
    nav: androidx.navigation.NavHostController,
    hasOpenTrip: androidx.compose.runtime.State<Boolean>,
    full: Modifier,
) {
        // With enabled set to false the handler does not intercept back presses.
        BackHandler(enabled = false) { }
        // Saved across configuration changes so the one-shot routing gate does not fire again.
        val finished = rememberSaveable { mutableStateOf(false) }
        // Set only by SplashScreen's onFinished callback, and saved so a recreated splash keeps
        // that state.
        val splashDone = rememberSaveable { mutableStateOf(false) }
        // The effect restarts whenever any key changes, so the gate is checked again when the
        // animation ends, trips hydrate, sign-in flips or an open trip appears.
        LaunchedEffect(splashDone.value, tripsHydrated.value, session.signedIn, hasOpenTrip.value) {
            // Example: the animation is done but trips are not hydrated, so this returns early;
            // once tripsHydrated becomes true the effect reruns and navigates, and after that
            // finished makes every later run return at once.
            navigateWhenReady(nav, session, splashDone, tripsHydrated, finished, hasOpenTrip)
        }
        SplashScreen(onFinished = { splashDone.value = true }, modifier = full)
}

/** Registers the splash route. */
internal fun NavGraphBuilder.splashScreen(
    session: SessionState,
    tripsHydrated: androidx.compose.runtime.State<Boolean>,
    nav: androidx.navigation.NavHostController,
    hasOpenTrip: androidx.compose.runtime.State<Boolean>,
    full: Modifier,
) = composable<FwRoute.Splash> { SplashEntry(this, it, session, tripsHydrated, nav, hasOpenTrip, full) }
