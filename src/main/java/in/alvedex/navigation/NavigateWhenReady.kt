package `in`.alvedex.navigation

import `in`.alvedex.core.model.SessionState

/** One-shot: leaves the splash once its animation has finished and trips are hydrated. */
internal fun navigateWhenReady(
    nav: androidx.navigation.NavHostController,
    session: SessionState,
    splashDone: androidx.compose.runtime.MutableState<Boolean>,
    tripsHydrated: androidx.compose.runtime.State<Boolean>,
    finished: androidx.compose.runtime.MutableState<Boolean>,
    hasOpenTrip: androidx.compose.runtime.State<Boolean>,
) {
    // All three gates must pass; finished stops a relaunched effect from routing twice.
    if (!splashDone.value || !tripsHydrated.value || finished.value) return
    finished.value = true
    // An open trip resumes in the live view.
    val landing = when {
        // Sign-in is checked first, so an open trip never bypasses it.
        !session.signedIn -> FwRoute.SignIn
        hasOpenTrip.value -> FwRoute.LiveTrip
        else -> FwRoute.Shell
    }
    nav.replace(landing, FwRoute.Splash)
}
