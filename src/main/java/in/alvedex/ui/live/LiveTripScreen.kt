/*
 * Shows a running trip as a stateless view over LiveTripUiState. Every control builds the next
 * state with a LiveTripUiState method such as showSheet, requestResume or dismissSheet and hands
 * it to onUpdate, so the caller owns and stores it. Alongside the layout, two effects run: a
 * repeating loop reports GPS and network availability through onTick, and a calm timer dims the
 * map after CalmAfterMs without touches while the trip is running with no sheet open. The map area
 * with its top bar sits above the fare panel, and LiveTripSheets is composed after them with
 * callbacks that turn sheet actions into state updates or outer calls.
 */
package `in`.alvedex.ui.live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.core.network.NetworkAccess
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType
import kotlinx.coroutines.delay

/** A running trip left untouched this long goes calm: the next touch only wakes the screen. */
private const val CalmAfterMs = 30_000L

/**
 * The live trip: the followed map with the driven trace, the running fare, the tally and the
 * pause / stop controls, and the sheet [LiveTripUiState.sheet] names. Every change of the live
 * state goes out through [onUpdate]; the screen keeps none of its own.
 *
 * [onTick] gets (GPS available, online) once a second; [onStop] runs the stop sequence once the
 * stop sheet is confirmed; [onTolls] opens the toll entry.
 */
@Composable
fun LiveTripScreen(
    state: LiveTripUiState,
    trace: TripTrace,
    onLocation: (LatLon) -> Unit,
    onTick: (Boolean, Boolean) -> Unit,
    onStop: () -> Unit,
    onCall: () -> Unit,
    onTolls: () -> Unit,
    onOpenBatterySettings: () -> Unit,
    onDismissBatteryGuidance: () -> Unit,
    modifier: Modifier = Modifier,
    onUpdate: (LiveTripUiState) -> Unit,
) {
    val context = LocalContext.current
    val view = LocalView.current
    // The meter stays on screen while the trip is shown.
    DisposableEffect(view) {
        // The effect is keyed on view, so the flag is set again if a different View hosts the
        // screen. Releasing the flag is left to KeepScreenOnDisposable.
        view.keepScreenOn = true
        KeepScreenOnDisposable(view)
    }
    // The loop below starts once, so it reads onTick through this holder. Without it, the loop
    // would keep calling the first lambda it captured after the caller passes a new one.
    val tick by rememberUpdatedState(onTick)
    // Keyed on Unit, the loop starts when the screen enters composition and is cancelled when it
    // leaves. delay is where that cancellation ends the while(true).
    LaunchedEffect(Unit) {
        // The last known fix gives the map a place before the recorder's first fix.
        LocationAccess.lastKnown(context)?.let { onLocation(LatLon(it.latitude, it.longitude)) }
        while (true) {
            // The first flag is true only if permission is granted and GPS is on. For example,
            // granted with GPS off and a network gives (false, true).
            tick(
                LocationAccess.granted(context) && LocationAccess.gpsEnabled(context),
                NetworkAccess.online(context),
            )
            // The first tick is sent at once, and each later one follows a TickMs wait.
            delay(LiveTripUiState.TickMs)
        }
    }

    // A stray touch on a mounted phone must not pause or stop the trip: after a quiet spell the
    // screen goes calm and the first touch only wakes it.
    val touchGen = remember { mutableIntStateOf(0) }
    // calm is read during composition to draw the dim layer. The same holder and touchGen are
    // passed to watchTouches.
    val calm = remember { mutableStateOf(false) }
    // Calming is allowed only while the trip is running with no sheet open. A paused trip or any
    // open sheet keeps the screen awake.
    val mayCalm = state.phase == LivePhase.Running && state.sheet == null
    // Any change to touchGen or mayCalm cancels the pending wait and restarts this block, so each
    // new touch generation restarts the full countdown.
    LaunchedEffect(touchGen.intValue, mayCalm) {
        // The flag is cleared on every restart, so opening a sheet or pausing undims the map at
        // once.
        calm.value = false
        if (mayCalm) {
            // For example, 30,000 ms with touchGen unchanged while running sets calm to true.
            delay(CalmAfterMs)
            calm.value = true
        }
    }

    // The touch watcher sits on the root box, so it sees touches over both the map and the panel.
    // Its key is Unit, so it is installed once and keeps the same remembered holders.
    Box(
        modifier
            .fillMaxSize()
            .background(FwCab.page)
            .pointerInput(Unit) { awaitPointerEventScope { watchTouches(touchGen, calm) } },
    ) {
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the map the height left over after the panel.
            Box(Modifier.fillMaxWidth().weight(1f)) {
                LiveMap(
                    driven = trace.driven,
                    focus = trace.latest,
                    follow = true,
                    modifier = Modifier.fillMaxSize(),
                )
                // The dim layer is drawn after the map but before TopBar, so it covers the map
                // while the top bar stays on top and undimmed.
                if (calm.value) Box(Modifier.fillMaxSize().background(FwCab.mapDim))
                TopBar(state, onCall, onMenu = { onUpdate(state.showSheet(LiveSheet.Menu)) })
            }
            Panel(state, onUpdate)
        }
    }

    // Actions that lead off this screen (tolls, battery settings, dismissing battery guidance)
    // first dismiss the sheet through onUpdate and then call the outer callback. This leaves the
    // state with no sheet open. Stop confirmation goes straight to onStop without a state update.
    LiveTripSheets(
        state = state,
        onConfirmPause = { onUpdate(state.confirmPause()) },
        onConfirmStop = onStop,
        onAddGhost = { onUpdate(state.resumeAddingGhost()) },
        onIgnoreGhost = { onUpdate(state.resumeIgnoringGhost()) },
        onToggleWaiting = { onUpdate(state.toggleWaitingCharge()) },
        onTolls = {
            onUpdate(state.dismissSheet())
            onTolls()
        },
        onAcceptToll = { onUpdate(state.acceptDetectedToll()) },
        onRejectToll = { onUpdate(state.rejectDetectedToll()) },
        onOpenBatterySettings = {
            onUpdate(state.dismissSheet())
            onOpenBatterySettings()
        },
        onDismissBatteryGuidance = {
            onUpdate(state.dismissSheet())
            onDismissBatteryGuidance()
        },
        onDismiss = { onUpdate(state.dismissSheet()) },
    )
}

@Composable
private fun TopBar(state: LiveTripUiState, onCall: () -> Unit, onMenu: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = FwSpacing.screen, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val pill = state.gpsPill
        // Used as a value, this when must cover every GpsPillKind. Offline and Paused share the
        // amber dot.
        val dot = when (pill.kind) {
            GpsPillKind.Ok -> FwCab.gpsOk
            GpsPillKind.Lost -> FwCab.danger
            GpsPillKind.Offline, GpsPillKind.Paused -> FwCab.amber
        }
        Row(
            Modifier.clip(RoundedCornerShape(16.dp)).background(FwCab.surface)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Box(Modifier.size(8.dp).clip(CircleShape).background(dot))
            Text(pill.label, style = FwType.labelS.copy(color = FwCab.textPrimary))
        }
        // The Cached chip appears only when showCachedChip is true.
        if (state.showCachedChip) {
            Text(
                "Cached",
                Modifier.clip(RoundedCornerShape(16.dp)).background(FwCab.cachedChip)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                style = FwType.labelS.copy(color = FwCab.textPrimary),
            )
        }
        // The weighted spacer pushes both round buttons to the right edge.
        Spacer(Modifier.weight(1f))
        RoundIcon(R.drawable.ic_live_call, "Call customer", onCall)
        RoundIcon(R.drawable.ic_live_menu, "Trip menu", onMenu)
    }
}

@Composable
private fun RoundIcon(icon: Int, description: String, onClick: () -> Unit) {
    // The 44dp circle is the tap target around the 22dp image. clickable comes after clip, so the
    // touch feedback is clipped to the circle.
    Box(
        Modifier.size(44.dp).clip(CircleShape).background(FwCab.surface).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(painterResource(icon), contentDescription = description, modifier = Modifier.size(22.dp))
    }
}

@Composable
private fun Panel(state: LiveTripUiState, onUpdate: (LiveTripUiState) -> Unit) {
    // navigationBarsPadding is applied after the background, so the panel surface extends under
    // the navigation bar while its content stays above it.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(FwCab.surface)
            .padding(horizontal = FwSpacing.screen)
            .padding(top = 18.dp, bottom = 18.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(state.liveLabel, style = FwType.labelS.copy(color = FwCab.textSecondary))
        // When fareDimmed is set, the whole fare block, including its caption, drops to 45%
        // opacity.
        Column(Modifier.alpha(if (state.fareDimmed) 0.45f else 1f)) {
            Text(state.fareLabel, style = FwType.numericXl.copy(color = FwCab.textPrimary))
            // The toll line is shown only when at least one toll is recorded, with the total
            // formatted by InrFormat.paiseAlways.
            if (state.tolls.isNotEmpty()) {
                Text(
                    "${state.fareWithTollsLabel} with ${InrFormat.paiseAlways(state.tollsPaise)} tolls",
                    style = FwType.bodyS.copy(color = FwCab.textSecondary),
                )
            }
            Text(state.caption, style = FwType.bodyS.copy(color = FwCab.textTertiary))
        }
        // The banner and the hour progress are each drawn only when the state holds a non-null
        // value.
        state.banner?.let { Banner(it) }
        state.hourProgress?.let { Progress(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each stat gets weight(1f), so all stats share the row equally. With three stats,
            // each takes a third of the width left after the two 8dp gaps.
            state.stats.forEach { stat ->
                Column(
                    Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(FwCab.surfaceAlt)
                        .padding(horizontal = 11.dp, vertical = 9.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text(stat.label, style = FwType.labelS.copy(color = FwCab.textSecondary))
                    Text(stat.value, style = FwType.labelL.copy(color = FwCab.textPrimary))
                }
            }
        }
        // Pause shows only in the Running phase; every other phase shows Resume. Pause opens the
        // confirmation sheet rather than pausing, and the pause itself comes from onConfirmPause.
        // Resume applies requestResume directly.
        if (state.phase == LivePhase.Running) {
            FwSecondaryButton(
                "Pause",
                { onUpdate(state.showSheet(LiveSheet.PauseConfirm)) },
                containerColor = FwCab.surface,
                borderColor = FwCab.borderStrong,
                contentColor = FwCab.textPrimary,
                borderWidth = 1.5.dp,
            )
        } else {
            FwSecondaryButton(
                "Resume",
                { onUpdate(state.requestResume()) },
                containerColor = FwCab.amber,
                borderColor = FwCab.amber,
                contentColor = FwCab.textOnBright,
            )
        }
        // Completing the slide only opens the stop confirmation sheet. The trip ends through
        // onStop once that sheet is confirmed.
        SlideToStop(onComplete = { onUpdate(state.showSheet(LiveSheet.StopConfirm)) })
        Text(state.footer, style = FwType.caption.copy(color = FwCab.textTertiary))
    }
}

@Composable
private fun Banner(banner: LiveBanner) {
    // The tone picks a pair of colours: a soft background and a matching ink for both lines of
    // text.
    val (background, ink) = when (banner.tone) {
        LiveBannerTone.Danger -> FwCab.dangerSoft to FwCab.dangerInk
        LiveBannerTone.Amber -> FwCab.amberSoft to FwCab.amberInk
    }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(background)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(banner.title, style = FwType.labelM.copy(color = ink))
        Text(banner.body, style = FwType.bodyS.copy(color = ink))
    }
}

@Composable
private fun Progress(progress: HourProgress) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row {
            Text(progress.title, Modifier.weight(1f), style = FwType.labelS.copy(color = FwCab.textPrimary))
            Text(progress.remaining, style = FwType.labelS.copy(color = FwCab.textSecondary))
        }
        // The 6dp track is filled from the left to progress.fraction of its width. For example,
        // 0.25 fills a quarter of it in amber.
        Box(Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(FwCab.surfaceAlt)) {
            Box(Modifier.fillMaxWidth(progress.fraction).fillMaxHeight().background(FwCab.amber))
        }
    }
}
