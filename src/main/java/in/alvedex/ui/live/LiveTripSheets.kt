package `in`.alvedex.ui.live

import androidx.compose.runtime.Composable
import `in`.alvedex.trip.OemBattery

/**
 * Shows the modal bottom sheet that matches [LiveTripUiState.sheet], or nothing when no sheet is set.
 * Each sheet has a plain-language title + body and its own actions.
 */
@Composable
fun LiveTripSheets(
    state: LiveTripUiState,
    onConfirmPause: () -> Unit,
    onConfirmStop: () -> Unit,
    onAddGhost: () -> Unit,
    onIgnoreGhost: () -> Unit,
    onToggleWaiting: () -> Unit,
    onTolls: () -> Unit,
    onAcceptToll: () -> Unit,
    onRejectToll: () -> Unit,
    onOpenBatterySettings: () -> Unit,
    onDismissBatteryGuidance: () -> Unit,
    onDismiss: () -> Unit,
) {
    when (state.sheet) {
        // With no sheet set, nothing is drawn.
        null -> Unit
        // "Keep driving" and swiping away both just call onDismiss. Only the primary button pauses
        // the meter.
        LiveSheet.PauseConfirm -> CabConfirmSheet(
            title = "Pause this trip?",
            body = "The meter freezes until you resume. Distance and waiting will not count while paused.",
            primary = "Pause trip", secondary = "Keep driving",
            onPrimary = onConfirmPause, onSecondary = onDismiss, onDismiss = onDismiss,
        )
        LiveSheet.StopConfirm -> StopConfirmSheet(state, onConfirmStop, onDismiss)
        LiveSheet.MovedWhilePaused -> MovedWhilePausedSheet(state, onAddGhost, onIgnoreGhost, onDismiss)
        LiveSheet.Menu -> MenuSheet(state.waitingChargeOn, onToggleWaiting, onTolls, onDismiss)
        // Swiping this sheet away calls onDismissBatteryGuidance, not the shared onDismiss, so
        // closing it counts the same as tapping "Not now".
        LiveSheet.BatteryGuidance -> CabConfirmSheet(
            title = OemBattery.title, body = OemBattery.body,
            primary = "Open battery settings", secondary = "Not now",
            onPrimary = onOpenBatterySettings, onSecondary = onDismissBatteryGuidance,
            onDismiss = onDismissBatteryGuidance,
        )
        LiveSheet.TollDetected -> TollDetectedSheet(state, onAcceptToll, onRejectToll, onDismiss)
    }
}
