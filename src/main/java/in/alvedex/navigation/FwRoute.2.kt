package `in`.alvedex.navigation

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute

/**
 * First match in FwRoute.order wins, so list order decides which route a destination maps to.
 */
fun NavDestination.fwRoute(): FwRoute? =
    FwRoute.order.firstOrNull { route -> hasRoute(route::class) }

/**
 * Gives -1 for a null destination or one that matches no listed route.
 */
fun NavDestination?.order(): Int =
    this?.fwRoute()?.let(FwRoute.order::indexOf) ?: -1
