/*
 * Renders the start-trip screen from the current StartTripUiState, sending edits to
 * TripFlowViewModel.updateStartTrip and back presses to the nav controller. Both start actions
 * call beginTrip with the same arguments and differ only in the last flag, false for a normal
 * start and true for quick start. startTripScreen registers it under FwRoute.StartTrip.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.start.StartTripScreen
import `in`.alvedex.ui.start.StartTripUiState
import kotlinx.coroutines.CoroutineScope
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

class StartTripContent(
    private val tripVm: TripFlowViewModel,
    private val nav: NavHostController,
    private val context: Context,
    private val scope: CoroutineScope,
    private val notifyLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val session: SessionState,
    private val full: Modifier,
    private val startTrip: androidx.compose.runtime.State<StartTripUiState>,
) {

    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, entry: NavBackStackEntry) {
            // Reading startTrip.value during composition makes the screen recompose whenever that
            // State changes. A GPS tap pushes LocationDenied only when permission is not granted;
            // when it is granted, the tap does nothing here.
            StartTripScreen(
                state = startTrip.value,
                onStateChange = tripVm::updateStartTrip,
                onBack = { nav.back() },
                onGpsTap = {
                    if (!LocationAccess.granted(context)) nav.push(FwRoute.LocationDenied)
                },
                onBeginTrip = {
                    beginTrip(scope, tripVm, nav, notifyLauncher, session, context, false)
                },
                onQuickStart = {
                    beginTrip(scope, tripVm, nav, notifyLauncher, session, context, true)
                },
                modifier = full,
            )
    }
}

/** Registers the start-trip route. */
internal fun NavGraphBuilder.startTripScreen(
    tripVm: TripFlowViewModel,
    nav: NavHostController,
    context: Context,
    scope: CoroutineScope,
    notifyLauncher: ManagedActivityResultLauncher<String, Boolean>,
    session: SessionState,
    full: Modifier,
    startTrip: androidx.compose.runtime.State<StartTripUiState>,
) = composable<FwRoute.StartTrip> {
    // Builds a new StartTripContent on each composition of the destination and invokes it at once
    // with the AnimatedContentScope receiver and the back-stack entry.
    StartTripContent(tripVm, nav, context, scope, notifyLauncher, session, full, startTrip)(this, it)
}
