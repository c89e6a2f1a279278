/*
 * Renders the live-trip screen's modal sheets as bottom-anchored dialogs, chosen by the sheet
 * value in the UI state. LiveTripSheets is the single entry point: it maps each sheet kind to one
 * private composable and passes along the caller's callbacks, so every button only reports a tap
 * and the caller decides what changes. Nothing here sets the sheet back to null, so a sheet stays
 * visible until the caller's state changes. Each sheet is a Dialog holding a full-screen Box that
 * pins a top-rounded Column to the bottom edge, headed by the shared Handle. Fare and toll amounts
 * are read from the state and either shown as ready labels or formatted from paise through
 * InrFormat; the state is only read here.
 */
package `in`.alvedex.ui.live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.trip.OemBattery
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.fare.CabNotice
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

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
    // A null sheet renders nothing, and every other case draws exactly one dialog, so at most one
    // sheet is on screen at a time.
    when (state.sheet) {
        null -> Unit
        // Pause reuses the generic two-button sheet because its text is fixed. Here "Keep driving"
        // and tapping outside both call onDismiss, so declining and dismissing are the same action
        // for the caller.
        LiveSheet.PauseConfirm -> CabConfirmSheet(
            title = "Pause this trip?",
            body = "The meter freezes until you resume. Distance and waiting will not count while paused.",
            primary = "Pause trip", secondary = "Keep driving",
            onPrimary = onConfirmPause, onSecondary = onDismiss, onDismiss = onDismiss,
        )
        // Stop, moved-while-paused and toll sheets get the whole state because they show fare
        // figures, while the menu gets only the waiting flag it branches on.
        LiveSheet.StopConfirm -> StopConfirmSheet(state, onConfirmStop, onDismiss)
        LiveSheet.MovedWhilePaused -> MovedWhilePausedSheet(state, onAddGhost, onIgnoreGhost, onDismiss)
        LiveSheet.Menu -> MenuSheet(state.waitingChargeOn, onToggleWaiting, onTolls, onDismiss)
        // Unlike the pause case, both the secondary button and dismissing the dialog go to
        // onDismissBatteryGuidance, not the generic onDismiss, so declining the guidance in either
        // way reaches its own callback.
        LiveSheet.BatteryGuidance -> CabConfirmSheet(
            title = OemBattery.title, body = OemBattery.body,
            primary = "Open battery settings", secondary = "Not now",
            onPrimary = onOpenBatterySettings, onSecondary = onDismissBatteryGuidance,
            onDismiss = onDismissBatteryGuidance,
        )
        LiveSheet.TollDetected -> TollDetectedSheet(state, onAcceptToll, onRejectToll, onDismiss)
    }
}

/** Bottom-sheet style confirmation dialog with a title, a body and two actions. */
@Composable
private fun CabConfirmSheet(
    title: String,
    body: String,
    primary: String,
    secondary: String,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onDismiss: () -> Unit,
) {
    // usePlatformDefaultWidth = false removes the platform's dialog width limit, which lets
    // fillMaxWidth below span the whole screen; back press and outside taps use the default
    // DialogProperties and call onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The Box fills the dialog window and aligns its child to BottomCenter, which gives the
        // sheet look with a plain Dialog.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            // Modifier order matters: clip comes before background so the fill follows the rounded
            // top corners while the bottom corners stay square, and padding comes after background
            // so the inset sits inside the surface. The two padding calls add up: the screen-side
            // inset plus 14 dp top and 26 dp bottom.
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(
                        RoundedCornerShape(
                            topStart = FwRadius.sheet,
                            topEnd = FwRadius.sheet,
                        ),
                    )
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Handle is drawn only; no drag gesture is attached, so the sheet closes only
                // through its buttons or the dialog's dismiss.
                Handle()
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(title, style = FwType.titleL.copy(color = FwCab.textPrimary))
                    Text(body, style = FwType.bodyM.copy(color = FwCab.textSecondary))
                }
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    FwPrimaryButton(
                        label = primary,
                        onClick = onPrimary,
                        containerColor = FwCab.actionPrimary,
                        contentColor = FwCab.textOnBright,
                    )
                    FwSecondaryButton(
                        label = secondary,
                        onClick = onSecondary,
                        containerColor = FwCab.surface,
                        borderColor = FwCab.borderStrong,
                        contentColor = FwCab.textPrimary,
                        borderWidth = 1.5.dp,
                    )
                }
            }
        }
    }
}

// Bottom sheet asking the driver to confirm stopping the running trip.
@Composable
private fun StopConfirmSheet(
    state: LiveTripUiState,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Same shell as CabConfirmSheet, but with a fare summary card between the text and the
    // buttons, which the generic sheet has no slot for.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(topStart = FwRadius.sheet, topEnd = FwRadius.sheet))
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Handle()
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Stop this trip?", style = FwType.titleL.copy(color = FwCab.textPrimary))
                    Text(
                        "The meter stops now and the fare is locked. You can still add tolls and waiting charges on the next screen.",
                        style = FwType.bodyM.copy(color = FwCab.textSecondary),
                    )
                }
                // Fare locked box
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(FwCab.surfaceAlt)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Fare so far", style = FwType.labelS.copy(color = FwCab.textSecondary))
                            // fareLabel arrives already formatted from the state, unlike the paise
                            // values the other sheets format themselves.
                            Text(state.fareLabel, style = FwType.numericL.copy(color = FwCab.textPrimary))
                        }
                        // "Rate locked" is fixed text and is shown regardless of any state value.
                        Text(
                            "Rate locked",
                            style = FwType.labelS.copy(color = FwCab.successInk),
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(FwCab.successSoft)
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        )
                    }
                    // A 1 dp tall, full-width Spacer with a background serves as the hairline
                    // divider.
                    Spacer(Modifier.fillMaxWidth().height(1.dp).background(FwCab.borderHairline))
                    // 3 mini stats
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Each weight(1f) gives the three cards equal shares of the row width left
                        // after the two 8 dp gaps. Duration and start time are built by the
                        // state's companion helpers from raw milliseconds.
                        MiniStat("Distance", state.distanceLabel, Modifier.weight(1f))
                        MiniStat("Duration", LiveTripUiState.formatDuration(state.elapsedMillis), Modifier.weight(1f))
                        MiniStat("Started", LiveTripUiState.formatStarted(state.startedAtMillis), Modifier.weight(1f))
                    }
                }
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Positional arguments here are label then onClick, matching the named ones in
                    // CabConfirmSheet.
                    FwPrimaryButton(
                        "Stop and review fare",
                        onConfirm,
                        containerColor = FwCab.actionPrimary,
                        contentColor = FwCab.textOnBright,
                    )
                    // Keep driving calls the same onDismiss as the dialog's own dismiss, so the
                    // caller gets no separate cancel signal.
                    FwSecondaryButton(
                        "Keep driving",
                        onDismiss,
                        containerColor = FwCab.surface,
                        borderColor = FwCab.borderStrong,
                        contentColor = FwCab.textPrimary,
                        borderWidth = 1.5.dp,
                    )
                }
            }
        }
    }
}

// Dialog asking whether the distance GPS recorded while the trip was paused should be added to the fare.
@Composable
private fun MovedWhilePausedSheet(
    state: LiveTripUiState,
    onAdd: () -> Unit,
    onIgnore: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Carries its own unit: "2.4 km", or "80 m" under 100 m.
    val km = LiveTripUiState.formatKm(state.ghostMeters)
    // Positional onDismissRequest is onDismiss, not onIgnore, so back press or an outside tap
    // closes the sheet without either choice being reported.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        // Full-screen box that pins the sheet to the bottom edge.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(topStart = FwRadius.sheet, topEnd = FwRadius.sheet))
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Handle()
                // The amber warning badge sits between the handle and the title to mark this sheet
                // as needing a decision.
                BoxMark()
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // km already carries its unit, so none is appended here.
                    Text("You moved $km while paused", style = FwType.titleM.copy(color = FwCab.textPrimary))
                    Text(
                        "The trip was paused but GPS recorded movement. Add this distance to the fare?",
                        style = FwType.bodyM.copy(color = FwCab.textSecondary),
                    )
                }
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(FwCab.surfaceAlt)
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The label repeats the distance string, so this row reads as the fare that
                    // excludes the paused movement.
                    Kv("Fare without the $km", state.fareLabel, FwCab.textPrimary)
                    // Amber on the value sets the recorded movement apart from the other rows. It
                    // joins the distance and its formatted paise price with a middle dot.
                    Kv(
                        "Movement recorded",
                        "$km · ${InrFormat.paiseAlways(state.ghostFarePaise)}",
                        FwCab.amber,
                    )
                    Spacer(Modifier.fillMaxWidth().height(1.dp).background(FwCab.borderHairline))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "Fare if added",
                            Modifier.weight(1f),
                            style = FwType.bodyM.copy(color = FwCab.textSecondary),
                        )
                        // The sum is taken in paise before formatting, not from the labels: for
                        // example farePaise 24000 plus ghostFarePaise 3600 gives 27600, which
                        // paiseAlways then formats.
                        Text(InrFormat.paiseAlways(state.farePaise + state.ghostFarePaise), style = FwType.titleS.copy(color = FwCab.textPrimary))
                    }
                }
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Only this primary button sets elevated = false; every other sheet uses the
                    // button's default.
                    FwPrimaryButton(
                        "Add $km to the fare",
                        onAdd,
                        containerColor = FwCab.actionPrimary,
                        contentColor = FwCab.textOnBright,
                        elevated = false,
                    )
                    // The label embeds the current fareLabel, so the button names the fare that
                    // remains if the movement is ignored.
                    FwSecondaryButton(
                        "Ignore, keep ${state.fareLabel}",
                        onIgnore,
                        containerColor = FwCab.surface,
                        borderColor = FwCab.borderStrong,
                        contentColor = FwCab.textPrimary,
                        borderWidth = 1.5.dp,
                    )
                }
                // Static caption. This composable records nothing itself; the choice leaves only
                // through onAdd or onIgnore.
                Text(
                    "Whatever you pick is written into the invoice trail.",
                    Modifier.fillMaxWidth(),
                    style = FwType.caption.copy(color = FwCab.textTertiary),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

// Bottom-aligned dialog that shows the detected toll, the updated trip total
// and the accept and reject actions.
@Composable
private fun TollDetectedSheet(
  state: LiveTripUiState,
  onAccept: () -> Unit,
  onReject: () -> Unit,
  onDismiss: () -> Unit,
) {
  // toll's fields are read with no null check, so detectedToll has a non-null type and the state
  // must always hold a toll value.
  val toll       = state.detectedToll
  // The starting figure already includes accepted tolls, so the new total stacks on them: for
  // example 45000 paise with tolls plus a detected 8500 gives 53500.
  val newTotal   = state.fareWithTollsPaise + toll.paise
  Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(usePlatformDefaultWidth = false),
  ) {
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.BottomCenter,
    ) {
      // RoundedCornerShape(a, b) binds positionally to topStart and topEnd, with the bottom
      // corners at 0, matching the other sheets. This Column has no spacedBy, so its gaps come
      // from the explicit paddings: the 14 dp under the header row and the 12/16 dp around the
      // notice.
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .wrapContentHeight()
          .clip(RoundedCornerShape(FwRadius.sheet, FwRadius.sheet))
          .background(FwCab.surface)
          .padding(horizontal = FwSpacing.screen)
          .padding(top = 10.dp, bottom = 26.dp),
      ) {
        Handle()
        Row(
          modifier = Modifier.padding(bottom = 14.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(13.dp),
        ) {
          // Toll-barrier artwork on an amber tile.
          Box(
            modifier = Modifier
              .size(48.dp)
              .shadow(6.dp, RoundedCornerShape(16.dp))
              .clip(RoundedCornerShape(16.dp))
              .background(FwCab.amber),
            contentAlignment = Alignment.Center,
          ) {
            // contentDescription is null, so accessibility services skip the artwork and the "Toll
            // detected" title carries the meaning.
            Image(
              painter = painterResource(R.drawable.ic_fastag_barrier),
              contentDescription = null,
              modifier = Modifier.size(width = 30.dp, height = 26.dp),
            )
          }
          Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
          ) {
            Text(
              "Toll detected",
              style = FwType.titleM.copy(color = FwCab.textPrimary),
            )
            // This source line is fixed text and is not derived from the detected toll's data.
            Text(
              "From your FASTag SMS, just now",
              style = FwType.bodyS.copy(color = FwCab.textSecondary),
            )
          }
        }

        // Detail card — plaza + amount + running total.
        Column(
          modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(FwCab.surfaceAlt)
            .padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
          Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
              modifier = Modifier.weight(1f),
              verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
              // Plaza and note come straight from the detected toll with no fallback, so empty
              // strings show as blank lines.
              Text(
                toll.plaza,
                style = FwType.labelL.copy(color = FwCab.textPrimary),
              )
              Text(
                toll.note,
                style = FwType.caption.copy(color = FwCab.textTertiary),
              )
            }
            // The toll amount is formatted from paise, the same way as in the new total and the
            // accept button.
            Text(
              InrFormat.paiseAlways(toll.paise),
              style = FwType.titleM.copy(color = FwCab.textPrimary),
            )
          }
          Spacer(
            modifier = Modifier
              .fillMaxWidth()
              .height(1.dp)
              .background(FwCab.borderHairline),
          )
          Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
              "New trip total",
              modifier = Modifier.weight(1f),
              style = FwType.bodyM.copy(color = FwCab.textSecondary),
            )
            // Shows the total before and after, for example the label for 45000 paise, then an
            // arrow, then 53500 paise formatted.
            Text(
              "${state.fareWithTollsLabel} → ${InrFormat.paiseAlways(newTotal)}",
              style = FwType.labelM.copy(color = FwCab.textPrimary),
            )
          }
        }

        // The notice's top and bottom padding supply the spacing that spacedBy gives the other
        // sheets.
        CabNotice(
          text       = "Passed through at cost — no markup is added.",
          background = FwCab.infoSoft,
          content    = FwCab.infoInk,
          modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
        )

        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
          // The button label embeds the same formatted toll amount as the card, so the action
          // states exactly what gets added.
          FwPrimaryButton(
            label     = "Add ${InrFormat.paiseAlways(toll.paise)} to the fare",
            onClick   = onAccept,
            containerColor = FwCab.actionPrimary,
            contentColor = FwCab.textOnBright,
          )
          // "Not this trip" calls onReject, which is separate from the dialog's onDismiss, so an
          // outside tap does not count as a rejection.
          FwSecondaryButton(
            label     = "Not this trip",
            onClick   = onReject,
            containerColor = FwCab.surface,
            borderColor = FwCab.borderStrong,
            contentColor = FwCab.textPrimary,
            borderWidth = 1.5.dp,
          )
        }
      }
    }
  }
}

// The trip menu sheet: the waiting-charge toggle, the tolls action and the close action.
@Composable
private fun MenuSheet(
    waitingOn: Boolean,
    onToggleWaiting: () -> Unit,
    onTolls: () -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Full-screen box that pins the sheet to the bottom edge.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(topStart = FwRadius.sheet, topEnd = FwRadius.sheet))
                    .background(FwCab.surface)
                    .padding(horizontal = FwSpacing.screen)
                    .padding(top = 14.dp, bottom = 26.dp),
            ) {
                Handle()
                Text("Trip menu", style = FwType.titleM.copy(color = FwCab.textPrimary))
                // The explanation switches on waitingOn to describe what pausing does under the
                // current setting.
                Text(
                    if (waitingOn) "Waiting charge is on. Time spent paused can be added when you stop."
                    else "Waiting charge is off. Pause freezes the meter completely.",
                    style = FwType.bodyM.copy(color = FwCab.textSecondary),
                )
                // The label names the opposite of the current state, but both labels call the same
                // onToggleWaiting, so the caller does the flip.
                FwPrimaryButton(if (waitingOn) "Turn waiting charge off" else "Turn waiting charge on",
                    onToggleWaiting,
                    containerColor = FwCab.actionPrimary,
                    contentColor = FwCab.textOnBright)
                // Tolls only reports the tap; this sheet does not close or change itself when it
                // is pressed.
                FwSecondaryButton("Tolls", onTolls,
                    containerColor = FwCab.surface,
                    borderColor = FwCab.borderStrong,
                    contentColor = FwCab.textPrimary,
                    borderWidth = 1.5.dp)
                // Close calls the same onDismiss as the dialog's back press and outside tap.
                FwSecondaryButton("Close", onDismiss,
                    containerColor = FwCab.surface,
                    borderColor = FwCab.borderStrong,
                    contentColor = FwCab.textPrimary,
                    borderWidth = 1.5.dp)
            }
        }
    }
}

// Drag handle drawn at the top of a sheet.
@Composable
private fun Handle() {
    Row(
        Modifier.fillMaxWidth().padding(bottom = 2.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // A 40×4 dp bar with a 2 dp corner radius, half its height, so both ends come out fully
        // round.
        Spacer(
            Modifier.width(40.dp).height(4.dp).clip(RoundedCornerShape(2.dp))
                .background(FwCab.borderStrong),
        )
    }
}

// Rounded warning badge showing an exclamation mark.
@Composable
private fun BoxMark() {
    // The Text fills a 52 dp square. TextAlign.Center centres the mark only horizontally, so the
    // 10 dp top padding pushes it down toward the middle. The padding comes after clip and
    // background, so the amber fill still covers the full square.
    Text(
        "!",
        Modifier.size(52.dp).clip(RoundedCornerShape(16.dp)).background(FwCab.amberSoft)
            .padding(top = 10.dp),
        style = FwType.titleL.copy(color = FwCab.amberInk),
        textAlign = TextAlign.Center,
    )
}

// Small card with a label above its value.
@Composable
private fun MiniStat(label: String, value: String, modifier: Modifier = Modifier) {
    // The caller's modifier starts the chain, so its weight sets the card width before clip and
    // background fill that width.
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp)).background(FwCab.surface)
            .padding(start = 11.dp, end = 9.dp, top = 9.dp, bottom = 9.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, style = FwType.labelS.copy(color = FwCab.textSecondary))
        Text(value, style = FwType.labelM.copy(color = FwCab.textPrimary))
    }
}

// One label and value pair in a row: the label takes the free width, the value follows it.
@Composable
private fun Kv(label: String, value: String, valueColor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = FwType.bodyM.copy(color = FwCab.textSecondary))
        // The value's colour comes from the caller, which lets MovedWhilePausedSheet show the
        // movement row in amber while other rows use the primary text colour.
        Text(value, style = FwType.labelM.copy(color = valueColor))
    }
}
