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

/** Trial destination content. */
private class FwNavTrialRoute(
    private val nav: NavHostController,
    private val scope: CoroutineScope,
    private val app: AppViewModel,
    private val full: Modifier,
    private val granting: MutableState<Boolean>,
) {
    /**
     * Content for the trial destination. Callbacks are remembered per key, so TrialScreen gets the
     * same instances across recompositions.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
                    val onDismiss = remember(nav) { nav::trialDismiss }
                    val onGrant = remember(scope, app, nav) {
                        {
                            // Ignore taps while a grant is already in flight.
                            if (!granting.value) {
                                // Set before launching, so a second tap that comes before the
                                // coroutine starts sees true and is dropped.
                                granting.value = true
                                // granting is passed along so grantPlan can read or reset the busy
                                // flag when it finishes.
                                scope.launch { grantPlan(app, nav, granting) }
                            }
                        }
                    }
                    val onPlanSelect = remember(nav) { { nav.push(FwRoute.PlanSelect) } }
                    // The trial end date is recomputed on each recomposition as today plus seven
                    // days. busy mirrors granting while a grant is in flight.
                    TrialScreen(
                        trialEndsOn = LocalDate.now().plusDays(7),
                        onDismiss = onDismiss,
                        onGrantPlan = onGrant,
                        onSelectPlan = onPlanSelect,
                        modifier = full,
                        busy = granting.value,
                    )
    }
}
