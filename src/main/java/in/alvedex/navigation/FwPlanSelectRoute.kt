/*
 * Adds the plan-select destination and shows PlanSelectScreen from the shared checkout state.
 * planSelectScreen creates an FwPlanSelectRoute each time the destination is composed. Its invoke
 * builds remembered callbacks that send edits to the checkout view model's update, go back, or
 * push the Payment route. The screen reads checkout.value during composition, so a change to that
 * state recomposes it with the latest checkout.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.onboarding.PlanSelectScreen
import `in`.alvedex.ui.session.CheckoutState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

private class FwPlanSelectRoute(
    private val checkoutVm: CheckoutViewModel,
    private val nav: NavHostController,
    private val full: Modifier,
    private val checkout: State<CheckoutState>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
                    val onUpdate = remember(checkoutVm) { checkoutVm::update }
                    val onBack = remember(nav) { nav::back }
                    // This is keyed only on nav, so the same lambda is reused across
                    // recompositions until the controller changes.
                    val onPaySelected = remember(nav) { { nav.push(FwRoute.Payment) } }
                    PlanSelectScreen(
                        checkout = checkout.value,
                        onUpdate = onUpdate,
                        onBack = onBack,
                        onPaySelected = onPaySelected,
                        modifier = full,
                    )
                }
}

/** Registers the plan-select route. */
internal fun NavGraphBuilder.planSelectScreen(
    checkoutVm: CheckoutViewModel,
    nav: NavHostController,
    full: Modifier,
    checkout: State<CheckoutState>,
) = composable<FwRoute.PlanSelect> { entry -> with(FwPlanSelectRoute(checkoutVm, nav, full, checkout)) { invoke(entry) } }
