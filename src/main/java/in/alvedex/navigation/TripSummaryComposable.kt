/*
 * Shows the summary of a settled trip: the current fare settlement and the path the trip drove are
 * passed to TripSummaryScreen. The trace is looked up through tripVm by the settlement's historyId
 * and collected while the lifecycle is at least STARTED. It starts as TripTrace.empty until the
 * flow emits. The screen's buttons go home, open either the charges or the account tab, or save
 * the settlement through tripsVm and then open the saved screen.
 */
package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.TripSummaryScreen
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripsViewModel

/**
 * The route lambda builds a new instance on every composition, so the remember calls inside invoke
 * are what keep callbacks and the trace flow stable.
 */
internal class TripSummaryComposable(
  private val nav: NavHostController,
  private val settlementState: State<FareSettlementUiState>,
  private val app: AppViewModel,
  private val tripsVm: TripsViewModel,
  private val full: Modifier,
  private val tripVm: TripFlowViewModel
) {
  @Composable
  operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
    // The trace flow is rebuilt only when the settled trip changes
    val historyId = settlementState.value.historyId
    val traceFlow = remember(historyId) { tripVm.trace(settlementState.value.historyId) }
    // Until the first trace arrives, driven is an empty list and the screen draws no route.
    val summaryTrace by traceFlow.collectAsStateWithLifecycle(initialValue = TripTrace.empty)
    val settlement = settlementState.value
    val driven: List<LatLon> = summaryTrace.driven

    val onHome = remember(nav) { HomeNavFunction(nav) }
    // These callbacks read settlementState.value when clicked, so they act on the current
    // settlement even when they have not been rebuilt.
    val onCharges: () -> Unit = remember(settlementState, app, nav) {
      // A locked invoice sends the user to the account tab instead of the charges screen
      {
        if (settlementState.value.invoiceLocked) {
          app.selectTab(FwTab.Account)
          // The tab is selected before nav.home, so home opens with Account already chosen.
          nav.home()
        } else {
          nav.push(FwRoute.Charges)
        }
      }
    }
    val onSave: () -> Unit = remember(tripsVm, settlementState, nav) {
      {
        // The settlement is read at click time, and the push to TripSaved follows straight after
        // save returns.
        tripsVm.save(settlementState.value, false)
        nav.push(FwRoute.TripSaved)
      }
    }

    TripSummaryScreen(
        state = settlement,
        driven = driven,
        onHome = onHome,
        onCharges = onCharges,
        onSave = onSave,
        modifier = full,
    )
  }
}

/** Registers the trip-summary route. */
internal fun NavGraphBuilder.tripSummaryScreen(
    nav: NavHostController,
    settlement: State<FareSettlementUiState>,
    app: AppViewModel,
    tripsVm: TripsViewModel,
    full: Modifier,
    tripVm: TripFlowViewModel,
) = composable<FwRoute.TripSummary> { TripSummaryComposable(nav, settlement, app, tripsVm, full, tripVm)(this, it) }
