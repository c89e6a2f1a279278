package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.trip.OemBattery
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.live.LiveTripScreen
import `in`.alvedex.ui.live.LiveTripUiState
import `in`.alvedex.ui.live.TripFlowViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

/**
 * Content of the live-trip destination. Each composition reads the latest live and trace state and
 * gives LiveTripScreen callbacks that are kept across recompositions.
 */
internal class LiveTripComposable(
    private val tripVm: TripFlowViewModel,
    private val accountDelegate: State<AccountUiState>,
    private val scope: CoroutineScope,
    private val session: SessionState,
    private val context: Context,
    private val app: AppViewModel,
    private val nav: NavHostController,
    private val liveTripDelegate: State<LiveTripUiState>,
    private val full: Modifier,
    private val tripTraceDelegate: State<TripTrace>
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    `$this$composable`: AnimatedContentScope,
    it: NavBackStackEntry,
    `$composer`: Composer,
    `$changed`: Int
  ) {
    sourceInformation(`$composer`, "C691@31623L22,711@32638L28,692@31672L130,695@31838L550,712@32693L2,713@32723L277,707@32430L163,688@31506L1542:FwNavHost.kt#db6am2")
    if (isTraceInProgress()) {
      traceEventStart(-1986232250, `$changed`, -1,
          "in.alvedex.navigation.FwNavHost.<anonymous>.<anonymous>.<anonymous> (FwNavHost.kt:688)")
    }
    // Reading both values during composition subscribes this content to them, so a change to
    // either recomposes the screen.
    val live = liveTripDelegate.value
    val trace = tripTraceDelegate.value

    // Each callback is remembered and only rebuilt when one of its keys changes
    `$composer`.startReplaceGroup(1527772025)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val locationInvalid = `$composer`.changedInstance(tripVm)
    val locationCached = `$composer`.rememberedValue()
    val onLocation = if (!locationInvalid && locationCached !== Composer.Empty) {
      locationCached
    } else {
      val created = tripVm::updateLocation
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527804511)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val oemDismissInvalid = `$composer`.changedInstance(tripVm)
    val oemDismissCached = `$composer`.rememberedValue()
    val onOemDismiss = if (!oemDismissInvalid && oemDismissCached !== Composer.Empty) {
      oemDismissCached
    } else {
      val created = tripVm::markOemGuidanceShown
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527773701)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    // The key is the State holder, not the account values it carries. The lambda reads
    // accountDelegate.value on every tick, so changed FASTag flags reach tick without a rebuild.
    val tickInvalid = `$composer`.changedInstance(tripVm) or `$composer`.changed(accountDelegate)
    val tickCached = `$composer`.rememberedValue()
    val onTick = if (!tickInvalid && tickCached !== Composer.Empty) {
      tickCached
    } else {
      // The first argument is ignored. The second flag is true only when FASTag is linked and its
      // SMS option is also on.
      val created: (Boolean, Boolean) -> Unit = { _, online ->
        tripVm.tick(online, accountDelegate.value.fastagLinked &&
                accountDelegate.value.fastagSmsOn)
      }
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527779433)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val startInvalid = `$composer`.changedInstance(scope) or `$composer`.changedInstance(tripVm) or
        `$composer`.changed(accountDelegate) or `$composer`.changedInstance(session) or
        `$composer`.changedInstance(context) or `$composer`.changedInstance(app) or
        `$composer`.changedInstance(nav)
    val startCached = `$composer`.rememberedValue()
    val onStart = if (!startInvalid && startCached !== Composer.Empty) {
      startCached
    } else {
      // Returns at once; the start sequence runs in scope and may still be running after this call
      // ends.
      val created: () -> Unit = { scope_start() }
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527806245)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    // Has no keys, so one empty lambda is made on first composition and reused from then on.
    val noOpCached = `$composer`.rememberedValue()
    val onNoOp = if (noOpCached === Composer.Empty) {
      val created: () -> Unit = {}
      `$composer`.updateRememberedValue(created)
      created
    } else {
      noOpCached
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527807480)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val tollInvalid = `$composer`.changed(liveTripDelegate) or `$composer`.changedInstance(nav) or
        `$composer`.changedInstance(tripVm)
    val tollCached = `$composer`.rememberedValue()
    val onToll = if (!tollInvalid && tollCached !== Composer.Empty) {
      tollCached
    } else {
      val created: () -> Unit = { tripVm_offerToll() }
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527797990)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val oemInvalid = `$composer`.changedInstance(tripVm) or `$composer`.changedInstance(`$this$composable`) or
        `$composer`.changedInstance(context)
    val oemCached = `$composer`.rememberedValue()
    val onOemSettings = if (!oemInvalid && oemCached !== Composer.Empty) {
      oemCached
    } else {
      // Guidance is marked shown before the launch, so it is recorded even if the settings screen
      // cannot open. runCatching also covers the cast, so a context that is not a
      // ComponentActivity is ignored too.
      val created: () -> Unit = {
        tripVm.markOemGuidanceShown()
        // The vendor battery settings screen may be missing; any failure is ignored
        runCatching {
          (context as ComponentActivity).startActivity(OemBattery.settingsIntent(context))
        }
      }
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    // Remembered values are untyped, so they are cast to the exact function types LiveTripScreen
    // takes.
    LiveTripScreen(live,
        trace,
        onLocation as Function1<LatLon, Unit>,
        onTick as Function2<Boolean, Boolean, Unit>,
        onStart as Function0<Unit>,
        onNoOp as Function0<Unit>,
        onToll as Function0<Unit>,
        onOemSettings as Function0<Unit>,
        onOemDismiss as Function0<Unit>,
        full,
        `$composer`,
        LiveTripUiState.`$stable` or 0x30030000, 0)
    // Closes the trace section opened at the top under the same check.
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }

  private fun scope_start() {
    scope.launch {
      startTripFlowSequence(tripVm, session, context, app, nav, accountDelegate)
    }
  }

  /**
   * An empty toll list opens TollsEmpty. Otherwise the manual toll is reset before ManualToll is
   * pushed, so that screen opens on the reset state.
   */
  private fun tripVm_offerToll() {
    if (liveTripDelegate.value.tolls.isEmpty()) nav.push(FwRoute.TollsEmpty)
    else {
      tripVm.resetManualToll()
      nav.push(FwRoute.ManualToll)
    }
  }
}
