/*
 * Adds the trial destination to a navigation graph and shows TrialScreen with callbacks for
 * dismissing, starting a trial and viewing plans. trialScreen builds a new FwNavTrialRoute each
 * time the destination is composed and calls its invoke inside the animated content scope. The
 * caller owns the granting state and shares it here: the start-trial callback sets it before
 * launching startTrialFromSignIn in the given scope, and the screen's busy flag reads it.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.TrialScreen

import java.time.LocalDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** Trial destination content. */
private class FwNavTrialRoute(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val app: AppViewModel,
    private val full: Modifier,
    private val granting: MutableState<Boolean>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
                    val onDismiss = remember(nav) { nav::back }
                    val onGrant = remember(scope, app, nav) {
                        {
                            // Ignore taps while a grant is already in flight.
                            if (!granting.value) {
                                // The flag is set before the launch, so a second tap that comes
                                // before the coroutine starts already sees it.
                                granting.value = true
                                // granting is passed along so startTrialFromSignIn can read or reset the busy
                                // flag when it finishes.
                                scope.launch { startTrialFromSignIn(app, nav, granting) }
                            }
                        }
                    }
                    // Seeing plans pushes the PlanSelect route, which planSelectScreen registers.
                    val onPlanSelect = remember(nav) { { nav.push(FwRoute.PlanSelect) } }
                    // The end date is worked out again on every recomposition as seven days after
                    // the device's current date; for example, a recomposition on the 1st shows the
                    // 8th.
                    TrialScreen(
                        trialEndsOn = LocalDate.now().plusDays(7),
                        onBack = onDismiss,
                        onStartTrial = onGrant,
                        onSeePlans = onPlanSelect,
                        modifier = full,
                        busy = granting.value,
                    )
    }
}

/** Registers the trial route. */
internal fun NavGraphBuilder.trialScreen(
    nav: NavHostController,
    scope: CoroutineScope,
    app: AppViewModel,
    full: Modifier,
    granting: MutableState<Boolean>,
) = composable<FwRoute.Trial> { entry -> with(FwNavTrialRoute(nav, scope, app, full, granting)) { invoke(entry) } }
