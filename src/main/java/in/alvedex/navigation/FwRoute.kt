/*
 * Defines each app destination as a serializable singleton under one sealed interface, so each can
 * be used as a type-safe route. The companion's Order list fixes one sequence for all of them, and
 * Cab is a five-route subset of the trip routes. The extensions map a NavDestination back to its
 * route by scanning Order with hasRoute, then turn that route into its index in Order.
 */
package `in`.alvedex.navigation

import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hasRoute
import kotlinx.serialization.Serializable

/** Every destination in the app. Type-safe: a typo is a compile error. */
@Serializable
sealed interface FwRoute {
    // Onboarding
    @Serializable data object Splash : FwRoute
    @Serializable data object SignIn : FwRoute
    @Serializable data object Tour : FwRoute
    @Serializable data object Trial : FwRoute

    // Subscription
    @Serializable data object PlanSelect : FwRoute
    @Serializable data object Payment : FwRoute
    @Serializable data object Gateway : FwRoute
    @Serializable data object PaySuccess : FwRoute
    @Serializable data object PayFailure : FwRoute
    @Serializable data object PayPending : FwRoute

    // Shell
    @Serializable data object Shell : FwRoute

    // Trip (cab flow)
    @Serializable data object StartTrip : FwRoute
    @Serializable data object LocationDenied : FwRoute
    @Serializable data object LocationDisclosure : FwRoute
    /**
     * LiveTrip is one of the five members of Cab, while StartTrip, the location screens and the
     * invoice and PDF screens are left out of that set.
     */
    @Serializable data object LiveTrip : FwRoute
    @Serializable data object TripSummary : FwRoute
    @Serializable data object Charges : FwRoute
    @Serializable data object Breakdown : FwRoute
    @Serializable data object InvoicePreview : FwRoute
    @Serializable data object InvoiceSent : FwRoute
    @Serializable data object PdfSaved : FwRoute
    @Serializable data object TripSaved : FwRoute

    // Drill-ins
    @Serializable data object TripDetail : FwRoute
    @Serializable data object PlanDetail : FwRoute
    @Serializable data object FastagSetup : FwRoute
    @Serializable data object FastagManage : FwRoute
    @Serializable data object TollsEmpty : FwRoute
    @Serializable data object ManualToll : FwRoute

    // Legal pages
    @Serializable data object Privacy : FwRoute
    @Serializable data object Terms : FwRoute

    /**
     * Order must name every object, because fwRoute only searches this list and a route missing
     * from it maps to null and an order of -1.
     */
    companion object {
        /** Flat destination list, in flow order. */
        val Order: List<FwRoute> = listOf(
            Splash, SignIn, Tour, Trial,
            PlanSelect, Payment, Gateway, PaySuccess, PayFailure, PayPending,
            Shell,
            StartTrip, LocationDenied, LocationDisclosure, LiveTrip, TripSummary,
            Charges, Breakdown, InvoicePreview, InvoiceSent, PdfSaved, TripSaved,
            TripDetail, PlanDetail, FastagSetup, FastagManage, TollsEmpty, ManualToll,
            Privacy, Terms,
        )

        /** The cab-flow stops a ride can occupy. */
        val Cab: Set<FwRoute> = setOf(LiveTrip, TripSummary, Charges, Breakdown, TripSaved)
    }
}

/**
 * First match in FwRoute.Order wins, so list order decides which route a destination maps to.
 */
fun NavDestination.fwRoute(): FwRoute? =
    FwRoute.Order.firstOrNull { route -> hasRoute(route::class) }

/**
 * Counts from zero along Order, so a destination for Splash gives 0 and one for Shell gives 10. A
 * null receiver or an unmatched destination gives -1. indexOf can't return -1 here, because
 * fwRoute only returns elements of Order.
 */
fun NavDestination?.order(): Int =
    this?.fwRoute()?.let(FwRoute.Order::indexOf) ?: -1
