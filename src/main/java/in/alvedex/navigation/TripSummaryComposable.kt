package `in`.alvedex.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.TripSummaryScreen
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripsViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.flow.Flow

/**
 * Content of the trip summary destination. It shows the settled trip with its driven route and
 * wires the home, charges and save actions.
 */
internal class TripSummaryComposable(
  private val nav: NavHostController,
  private val settlementDelegate: State<FareSettlementUiState>,
  private val app: AppViewModel,
  private val tripsVm: TripsViewModel,
  private val full: Modifier,
  private val tripVm: TripFlowViewModel
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    `$this$composable`: AnimatedContentScope,
    it: NavBackStackEntry,
    `$composer`: Composer,
    `$changed`: Int
  ) {
    sourceInformation(`$composer`, "C725@33133L97,727@33231L44,731@33412L9,732@33451L260,740@33738L130,728@33288L628:FwNavHost.kt#db6am2")
    if (isTraceInProgress()) {
      traceEventStart(2093905893, `$changed`, -1,
          "in.alvedex.navigation.FwNavHost.<anonymous>.<anonymous>.<anonymous> (FwNavHost.kt:725)")
    }
    // The trace flow is rebuilt only when the settled trip changes
    val historyId = settlementDelegate.value.historyId
    `$composer`.startReplaceGroup(1527820420)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    // A new historyId builds a new flow, and collection restarts on it.
    val traceInvalid = `$composer`.changed(historyId)
    val traceCached = `$composer`.rememberedValue()
    val traceFlow = (if (!traceInvalid && traceCached !== Composer.Empty) {
      traceCached
    } else {
      val created = tripVm.trace(settlementDelegate.value.historyId)
      `$composer`.updateRememberedValue(created)
      created
    }) as Flow<TripTrace>
    `$composer`.endReplaceGroup()
    // Until the flow emits, TripTrace.empty is used, so driven starts from that empty trace.
    // Collection pauses while the lifecycle is below STARTED.
    val summaryTrace by traceFlow.collectAsStateWithLifecycle(initialValue = TripTrace.empty)
    val settlement = settlementDelegate.value
    val driven: List<LatLon> = summaryTrace.driven

    `$composer`.startReplaceGroup(1527829260)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val homeInvalid = `$composer`.changedInstance(nav)
    val homeCached = `$composer`.rememberedValue()
    val onHome = if (!homeInvalid && homeCached !== Composer.Empty) {
      homeCached
    } else {
      val created = HomeReference(nav)
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527830759)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    // These callbacks read settlementDelegate.value when clicked, so they act on the current
    // settlement even when they have not been rebuilt.
    val chargesInvalid = `$composer`.changed(settlementDelegate) or `$composer`.changedInstance(app) or
        `$composer`.changedInstance(nav)
    val chargesCached = `$composer`.rememberedValue()
    val onCharges = if (!chargesInvalid && chargesCached !== Composer.Empty) {
      chargesCached
    } else {
      // A locked invoice sends the user to the account tab instead of the charges screen
      val created: () -> Unit = {
        if (settlementDelegate.value.invoiceLocked) {
          app.selectTab(FwTab.Account)
          nav.home()
        } else {
          nav.push(FwRoute.Charges)
        }
      }
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    `$composer`.startReplaceGroup(1527839813)
    sourceInformation(`$composer`, "CC(remember):FwNavHost.kt#9igjgp")
    val saveInvalid = `$composer`.changedInstance(tripsVm) or `$composer`.changed(settlementDelegate) or
        `$composer`.changedInstance(nav)
    val saveCached = `$composer`.rememberedValue()
    val onSave = if (!saveInvalid && saveCached !== Composer.Empty) {
      saveCached
    } else {
      // The settlement is read at click time and saved before TripSaved is pushed.
      val created: () -> Unit = {
        tripsVm.save(settlementDelegate.value, false)
        nav.push(FwRoute.TripSaved)
      }
      `$composer`.updateRememberedValue(created)
      created
    }
    `$composer`.endReplaceGroup()

    // Remembered values are untyped, so they are cast back to the function types TripSummaryScreen
    // takes.
    TripSummaryScreen(settlement,
        driven, onHome as Function0<Unit>,
        onCharges as Function0<Unit>,
        onSave as Function0<Unit>,
        full,
        `$composer`,
        196608, 0)
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
