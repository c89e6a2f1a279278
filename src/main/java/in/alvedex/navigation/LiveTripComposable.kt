package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.trip.OemBattery
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.live.LiveTripScreen
import `in`.alvedex.ui.live.LiveTripUiState
import `in`.alvedex.ui.live.TripFlowViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the live-trip destination. Each composition reads the latest live and trace state and
 * gives LiveTripScreen callbacks that are kept across recompositions.
 */
internal class LiveTripComposable(
    private val tripVm: TripFlowViewModel,
    private val accountState: State<AccountUiState>,
    private val scope: CoroutineScope,
    private val session: SessionState,
    private val context: Context,
    private val app: AppViewModel,
    private val nav: NavHostController,
    private val liveTripState: State<LiveTripUiState>,
    private val full: Modifier,
    private val tripTraceState: State<TripTrace>
) {
  @Composable
  operator fun invoke(contentScope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Reading both values during composition subscribes this content to them, so a change to
    // either recomposes the screen.
    val live = liveTripState.value
    val trace = tripTraceState.value

    // Each callback is remembered and only rebuilt when one of its keys changes
    val onLocation = remember(tripVm) { tripVm::updateLocation }
    val onOemDismiss = remember(tripVm) { tripVm::markOemGuidanceShown }
    // The key is the State holder, not the account values it carries. The lambda reads
    // accountState.value on every tick, so changed FASTag flags reach tick without a rebuild.
    val onTick: (Boolean, Boolean) -> Unit = remember(tripVm, accountState) {
      // The first argument is ignored. The second flag is true only when FASTag is linked and its
      // SMS option is also on.
      { _, online ->
        tripVm.tick(online, accountState.value.fastagLinked &&
                accountState.value.fastagSmsOn)
      }
    }
    // Returns at once; the stop sequence runs in scope and may still be running after this call
    // ends.
    val onStop: () -> Unit = remember(scope, tripVm, accountState, session, context, app, nav) {
      { stopTrip() }
    }
    // Has no keys, so one empty lambda is made on first composition and reused from then on.
    val onNoOp: () -> Unit = remember { {} }
    val onUpdate = remember(tripVm) { LiveTripUpdater(tripVm) }
    val onToll: () -> Unit = remember(liveTripState, nav, tripVm) { { offerToll() } }
    // Guidance is marked shown before the launch, so it is recorded even if the settings screen
    // cannot open. runCatching also covers the cast, so a context that is not a
    // ComponentActivity is ignored too.
    val onOemSettings: () -> Unit = remember(tripVm, contentScope, context) {
      {
        tripVm.markOemGuidanceShown()
        // The vendor battery settings screen may be missing; any failure is ignored
        runCatching {
          (context as ComponentActivity).startActivity(OemBattery.settingsIntent(context))
        }
      }
    }

    LiveTripScreen(
        state = live,
        trace = trace,
        onLocation = onLocation,
        onTick = onTick,
        onStop = onStop,
        onCall = onNoOp,
        onTolls = onToll,
        onOpenBatterySettings = onOemSettings,
        onDismissBatteryGuidance = onOemDismiss,
        modifier = full,
        onUpdate = onUpdate,
    )
  }

  private fun stopTrip() {
    scope.launch {
      StopTripAction(tripVm, session, context, app, nav, accountState)()
    }
  }

  /**
   * An empty toll list opens TollsEmpty. Otherwise the manual toll is reset before ManualToll is
   * pushed, so that screen opens on the reset state.
   */
  private fun offerToll() {
    if (liveTripState.value.tolls.isEmpty()) nav.push(FwRoute.TollsEmpty)
    else {
      tripVm.resetManualToll()
      nav.push(FwRoute.ManualToll)
    }
  }
}

/** Registers the live-trip route. */
internal fun NavGraphBuilder.liveTripScreen(
    tripVm: TripFlowViewModel,
    account: State<AccountUiState>,
    scope: CoroutineScope,
    session: SessionState,
    context: Context,
    app: AppViewModel,
    nav: NavHostController,
    liveTrip: State<LiveTripUiState>,
    full: Modifier,
    tripTrace: State<TripTrace>,
) = composable<FwRoute.LiveTrip> {
    LiveTripComposable(tripVm, account, scope, session, context, app, nav, liveTrip, full, tripTrace)(this, it)
}
