/*
 * Extension helpers on NavController set how each move changes the back stack; backTo, home and
 * back fall back to a push or a full reset when popping finds nothing.
 */
package `in`.alvedex.navigation

import androidx.navigation.NavController
import `in`.alvedex.core.model.SessionState

fun destinationAfterSignIn(session: SessionState?): FwRoute =
    when {
        session?.canStartTrip == true -> FwRoute.Shell
        else -> FwRoute.Tour
    }

fun NavController.push(route: FwRoute) {
    navigate(route) { launchSingleTop = true }
}

fun NavController.replace(route: FwRoute, popTo: FwRoute) {
    navigate(route) { popUpTo(popTo) { inclusive = true }; launchSingleTop = true }
}

fun NavController.resetTo(route: FwRoute) {
    // Popping up to the graph's own id, inclusively, clears the whole stack, so the route becomes
    // its only entry.
    val root = graph.id
    navigate(route) { popUpTo(root) { inclusive = true } }
}

fun NavController.backTo(route: FwRoute) {
    if (!popBackStack(route, inclusive = false)) push(route)
}

fun NavController.home() {
    if (!popBackStack(FwRoute.Shell, inclusive = false)) {
        resetTo(FwRoute.Shell)
    }
}

fun NavController.back() {
    if (!popBackStack()) home()
}
