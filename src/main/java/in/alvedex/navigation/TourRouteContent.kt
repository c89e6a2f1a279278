/*
 * Runs the onboarding tour as a sequence of pages whose current index is kept in saveable state.
 * Forward, backward, skip and trial callbacks are rebuilt on each composition and handed to
 * TourScreen. Skipping, or moving forward from the last page, hands off to openPlansOrHome. The
 * trial action pushes the Trial route on top of the tour.
 */
package `in`.alvedex.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.TourScreen
import `in`.alvedex.ui.onboarding.TourPages
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

internal class TourRouteContent(
    val nav: NavHostController,
    val app: AppViewModel,
    val full: Modifier,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Starts at page zero, and rememberSaveable keeps the index across configuration changes.
        val tourPage = rememberSaveable { mutableIntStateOf(0) }
        // System back steps to the previous tour page, leaving the tour only from the first one.
        BackHandler { if (tourPage.intValue > 0) tourPage.intValue-- else nav.back() }
        // Reading intValue here subscribes this content to page changes, and TourScreen receives a
        // plain Int.
        val page = tourPage.intValue
        val skip = { openPlansOrHome(app, nav) }
        // If TourPages.lastIndex were 3, pages 0 to 2 would advance by one, and Next on page 3
        // would leave the tour instead of moving to index 4.
        val next = {
            if (tourPage.intValue < TourPages.lastIndex) {
                tourPage.intValue = tourPage.intValue + 1
            } else {
                openPlansOrHome(app, nav)
            }
        }
        // Does nothing on the first page, whereas system back leaves the tour from there.
        val previous = {
            if (tourPage.intValue > 0) {
                tourPage.intValue = tourPage.intValue - 1
            }
        }
        val trial = ::onTrial
        TourScreen(page, skip, next, previous, trial, full)
    }

    private fun onTrial() {
        nav.push(FwRoute.Trial)
    }
}

/** Registers the tour route. */
internal fun NavGraphBuilder.tourScreen(nav: NavHostController, app: AppViewModel, full: Modifier) =
    composable<FwRoute.Tour> { TourRouteContent(nav, app, full).Content(this, it) }
