/*
 * Renders a stateless Compose form for starting a trip. It draws everything from one
 * StartTripUiState and reports each edit as a copied state through onStateChange, so the caller
 * must store and feed back the new state. The fare mode decides whether the per-km rate row or the
 * booked-hours row appears, and that row is shown in both the quick-start card and the details
 * card. Tapping a row only sets state.sheet. The when block after the main column then shows the
 * matching choice sheet, input sheet or hours dialog, and every confirm or dismiss path sets sheet
 * back to null.
 */
package `in`.alvedex.ui.start

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSegmentedControl
import `in`.alvedex.ui.components.FwChoiceSheet
import `in`.alvedex.ui.components.FwInputSheet
import `in`.alvedex.ui.components.FwToggleChip
import `in`.alvedex.ui.motion.FwMotion
import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwTheme
import `in`.alvedex.ui.theme.FwType

/**
 * Holds no state of its own, and every interaction is either a callback or a state.copy passed to
 * onStateChange. The sheets are emitted after the layout column, so at most one of them shows,
 * chosen by state.sheet.
 */
@Composable
fun StartTripScreen(
    state: StartTripUiState,
    onStateChange: (StartTripUiState) -> Unit,
    onBack: () -> Unit,
    onGpsTap: () -> Unit,
    onBeginTrip: () -> Unit,
    onQuickStart: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the status-bar inset is applied here. The navigation-bar inset goes on the bottom
    // button, so the scrolling area sits between the two system bars.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding(),
    ) {
        FwAppBar(title = "Start trip", onBack = onBack)
        // weight(1f) gives the scrolling content only the height left over, which keeps the Begin
        // trip button pinned below it instead of scrolling away.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.screen),
        ) {
            // The index maps to FareMode by enum order, so the label list must follow
            // FareMode.entries: index 0 is PerKm and index 1 is PerHour.
            FwSegmentedControl(
                labels = listOf("Per km", "Per hour"),
                selectedIndex = state.mode.ordinal,
                onSelect = { i ->
                    onStateChange(state.copy(mode = FareMode.entries[i]))
                },
                modifier = Modifier.padding(top = 16.dp),
            )
            QuickStartCard(
                state, onStateChange, onQuickStart,
                modifier = Modifier.padding(top = 16.dp),
            )
            Text(
                "Trip details",
                style = FwType.labelM,
                modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            )
            DetailsCard(state, onStateChange, onGpsTap)
            // The lock label is always shown with the success tone, whatever its text.
            FwNotice(
                text = state.lockLabel,
                tone = FwNoticeTone.Success,
                modifier = Modifier.padding(top = 14.dp),
            )
            EstimateCard(state.estimate, Modifier.padding(top = 12.dp, bottom = 16.dp))
        }
        // Lies outside the scrolled column, so it stays visible however long the details get.
        FwPrimaryButton(
            label = "Begin trip",
            onClick = onBeginTrip,
            modifier = Modifier
                .padding(start = FwSpacing.screen, end = FwSpacing.screen, bottom = 26.dp)
                .navigationBarsPadding(),
        )
    }

    // Sub-sheets
    when (state.sheet) {
        // The chosen option comes back as display text and is matched to a rate by formatting each
        // rate again. first throws if no rate formats to that text, and if two rates format alike
        // the earlier one wins. selected is compared with rateRowValue, so that value marks an
        // option only when it has the same text.
        StartTripSheet.Rate -> FwChoiceSheet(
            title = "Rate per km",
            options = StartTripUiState.kmRates.map { "${InrFormat.rupees(it)} per km" },
            selected = state.rateRowValue,
            onSelect = { s ->
                val r = StartTripUiState.kmRates.first { "${InrFormat.rupees(it)} per km" == s }
                onStateChange(state.copy(ratePerKm = r, sheet = null))
            },
            onDismiss = { onStateChange(state.copy(sheet = null)) },
        )
        // Unlike the other sheets, picking a value here leaves the sheet open, and only Done or
        // dismiss clears it.
        StartTripSheet.Hours -> HoursSheet(state, onStateChange)
        // The confirmed text is stored as given, and a blank name makes the details row fall back
        // to its placeholder.
        StartTripSheet.Customer -> FwInputSheet(
            title = "Customer",
            value = state.customer,
            placeholder = "Add a name",
            onConfirm = { onStateChange(state.copy(customer = it, sheet = null)) },
            onDismiss = { onStateChange(state.copy(sheet = null)) },
        )
        // Vehicles are matched back by label, so duplicate labels always resolve to the first
        // vehicle with that label.
        StartTripSheet.Vehicle -> FwChoiceSheet(
            title = "Vehicle",
            options = StartTripUiState.vehicles.map { it.label },
            selected = state.vehicle.label,
            onSelect = { s ->
                onStateChange(
                    state.copy(
                        vehicle = StartTripUiState.vehicles.first { it.label == s },
                        sheet = null,
                    ),
                )
            },
            onDismiss = { onStateChange(state.copy(sheet = null)) },
        )
        StartTripSheet.Note -> FwInputSheet(
            title = "Trip note",
            value = state.note,
            placeholder = "Add a reference for the invoice",
            onConfirm = { onStateChange(state.copy(note = it, sheet = null)) },
            onDismiss = { onStateChange(state.copy(sheet = null)) },
        )
        // No sheet is open, so nothing extra is drawn.
        null -> {}
    }
}

/**
 * Offers the short path. It repeats only the fare row, which opens the same sheets as the details
 * card, so both cards edit the same fields. onQuickStart receives no arguments, so the caller must
 * read the values from its own state.
 */
@Composable
private fun QuickStartCard(
    state: StartTripUiState,
    onStateChange: (StartTripUiState) -> Unit,
    onQuickStart: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape serves both the shadow and the clip. The shadow is applied before clip with clip =
    // false, so it is drawn outside the rounded corners rather than being cut off.
    val shape = RoundedCornerShape(FwRadius.tile)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(elevation = 2.dp, shape = shape, clip = false,
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.04f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.04f))
            .clip(shape)
            .background(FwColor.surface)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("Quick start", style = FwType.labelM)
            Text(
                "Skip destination, customer, and notes. We'll meter from your current location.",
                style = FwType.bodyS.copy(color = FwColor.textSecondary),
            )
        }
        // The fare row crossfades when the rate model changes.
        androidx.compose.animation.AnimatedContent(
            targetState = state.mode,
            transitionSpec = { FwMotion.fadeSwap() },
            label = "quickFareRow",
        ) { m ->
            when (m) {
                // In per-km mode the row shows the current rate and opens the Rate sheet.
                FareMode.PerKm -> DetailRow(
                    "Rate per km", state.rateRowValue, "Change",
                    onClick = { onStateChange(state.copy(sheet = StartTripSheet.Rate)) },
                )
                // In hourly mode the row shows the booked hours and opens the HoursSheet dialog.
                FareMode.PerHour -> DetailRow(
                    "Booked hours", state.hoursRowValue, "Change",
                    onClick = { onStateChange(state.copy(sheet = StartTripSheet.Hours)) },
                )
            }
        }
        // A smaller, flat variant of the main button, so it does not compete with Begin trip.
        FwPrimaryButton(
            label = state.quickStartLabel,
            onClick = onQuickStart,
            height = 48.dp,
            elevated = false,
        )
    }
}

/**
 * Shows the full set of editable trip fields as tappable rows divided by hairlines.
 */
@Composable
private fun DetailsCard(
    state: StartTripUiState,
    onStateChange: (StartTripUiState) -> Unit,
    onGpsTap: () -> Unit,
) {
    val shape = RoundedCornerShape(FwRadius.tile)
    // animateContentSize comes before padding, so when the fare row swaps to content of a
    // different height the card grows or shrinks smoothly instead of jumping.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(elevation = 2.dp, shape = shape, clip = false,
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.04f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.04f))
            .clip(shape)
            .background(FwColor.surface)
            .animateContentSize(animationSpec = FwMotion.size)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // The GPS row does not change state itself. It calls onGpsTap, and the caller is expected
        // to update startingPoint.
        DetailRow(
            "Starting point", state.startingPoint, "GPS", onClick = onGpsTap,
            leading = { GpsLiveDot() },
        )
        Hairline()
        // The only row that differs by rate model crossfades on a mode switch.
        androidx.compose.animation.AnimatedContent(
            targetState = state.mode,
            transitionSpec = { FwMotion.fadeSwap() },
            label = "fareRow",
        ) { m ->
            when (m) {
                FareMode.PerKm -> DetailRow(
                    "Rate per km", state.rateRowValue, "Change",
                    onClick = { onStateChange(state.copy(sheet = StartTripSheet.Rate)) },
                )
                FareMode.PerHour -> DetailRow(
                    "Booked hours", state.hoursRowValue, "Change",
                    onClick = { onStateChange(state.copy(sheet = StartTripSheet.Hours)) },
                )
            }
        }
        Hairline()
        // A blank or whitespace-only name shows the placeholder text in the tertiary colour. The
        // trailing word marks the field as optional, not as a separate action.
        DetailRow(
            "Customer",
            state.customer.ifBlank { "Add a name" }, "Optional",
            valuePlaceholder = state.customer.isBlank(),
            onClick = { onStateChange(state.copy(sheet = StartTripSheet.Customer)) },
        )
        Hairline()
        DetailRow(
            "Vehicle", state.vehicle.label, "Change",
            onClick = { onStateChange(state.copy(sheet = StartTripSheet.Vehicle)) },
        )
        Hairline()
        // Same placeholder rule as the customer row, applied to the note.
        DetailRow(
            "Trip note",
            state.note.ifBlank { "Add a reference for the invoice" }, "Optional",
            valuePlaceholder = state.note.isBlank(),
            onClick = { onStateChange(state.copy(sheet = StartTripSheet.Note)) },
        )
    }
}

/**
 * Displays a FareEstimate. The range label on the left and the two meta lines on the right animate
 * independently.
 */
@Composable
private fun EstimateCard(estimate: FareEstimate, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(FwColor.surfaceAlt)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text("Estimated fare", style = FwType.labelS)
            // Keyed on the label text, so the crossfade runs only when the displayed range
            // actually changes.
            androidx.compose.animation.AnimatedContent(
                targetState = estimate.rangeLabel,
                transitionSpec = { FwMotion.fadeSwap() },
                label = "estimate",
            ) { r ->
                Text(r, style = FwType.labelL)
            }
        }
        // The meta lines crossfade when they change.
        androidx.compose.animation.AnimatedContent(
            targetState = estimate.metaTop to estimate.metaBottom,
            transitionSpec = { FwMotion.fadeSwap() },
            label = "estimateMeta",
        ) { (top, bottom) ->
            Column(
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalAlignment = Alignment.End,
            ) {
                // Both meta lines use an 11 sp version of labelS so they fit beside the larger
                // range label.
                Text(top, style = FwType.labelS.copy(fontSize = 11.sp))
                Text(bottom, style = FwType.labelS.copy(fontSize = 11.sp))
            }
        }
    }
}

/**
 * The whole row is a single button. The trailing text is only a hint, such as Change, GPS or
 * Optional, and has no click of its own.
 */
@Composable
private fun DetailRow(
    label: String,
    value: String,
    trailing: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    valuePlaceholder: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
) {
    // Shared by the press-scale effect and the click ripple.
    val interaction = remember { MutableInteractionSource() }
    // The row takes the full width with 6 dp vertical padding, and the padding sits inside the
    // clickable area, so the whole padded row responds to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .fwPressScale(interaction, 0.99f)
            .clickable(interactionSource = interaction, indication = ripple(),
                role = Role.Button, onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only the starting-point row passes a leading slot, the GPS dot.
        leading?.invoke()
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            Text(label, style = FwType.labelS)
            // valuePlaceholder only changes the colour, and the caller decides what text stands in
            // for an empty value.
            Text(
                value,
                style = FwType.labelL.copy(
                    color = if (valuePlaceholder) FwColor.textTertiary else FwColor.textPrimary,
                ),
            )
        }
        Text(trailing, style = FwType.labelS)
    }
}

/**
 * A full-width, 1 dp divider placed between the rows of DetailsCard.
 */
@Composable
private fun Hairline() {
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(FwColor.borderHairline),
    )
}

/** GPS acquisition indicator — a small amber dot whose halo pulses. */
@Composable
private fun GpsLiveDot() {
    val transition = rememberInfiniteTransition(label = "gps")
    // Scales from 1 to 1.35 over 900 ms and then reverses, so one full grow-and-shrink pulse takes
    // 1800 ms and repeats forever.
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.35f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "gpsScale",
    )
    Box(modifier = Modifier.size(10.dp), contentAlignment = Alignment.Center) {
        // graphicsLayer scales only the drawing, so the 10 dp halo visually reaches 13.5 dp
        // without changing layout or moving the dot. The alpha of 0.35 keeps it faint.
        Box(
            Modifier
                .size(10.dp)
                .graphicsLayer { scaleX = scale; scaleY = scale; alpha = 0.35f }
                .clip(CircleShape)
                .background(FwColor.accentAmber),
        )
        // Declared after the halo, so this solid dot is drawn on top and stays at a fixed 10 dp.
        Box(
            Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(FwColor.accentAmber),
        )
    }
}

/**
 * Shown as a Dialog rather than through the shared sheet components because it needs two
 * independent chip groups and an explicit Done button.
 */
@Composable
private fun HoursSheet(
    state: StartTripUiState,
    onStateChange: (StartTripUiState) -> Unit,
) {
    // Dismissing from outside clears sheet in the same way Done does. Chip choices are already
    // saved by then, so both paths keep them.
    Dialog(onDismissRequest = { onStateChange(state.copy(sheet = null)) }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(FwColor.surface)
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Booked hours", style = FwType.labelM)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Tapping a chip writes hours but leaves the sheet open. If bookedHours is not one
                // of these values, no chip shows as active.
                listOf(2, 4, 6, 8, 10, 12, 16, 24).forEach { h ->
                    FwToggleChip(
                        text = "$h hr",
                        active = state.bookedHours == h,
                        onClick = { onStateChange(state.copy(bookedHours = h)) },
                    )
                }
            }
            // The hourly rate is chosen here, separately from the per-km rate, so switching modes
            // keeps both values.
            Text("Hourly rate", style = FwType.labelM, modifier = Modifier.padding(top = 4.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // hourlyRate is in rupees, like the listed rates.
                listOf(200L, 300L, 400L, 500L).forEach { rupees ->
                    FwToggleChip(
                        text = "${InrFormat.rupees(rupees)}/hr",
                        active = state.hourlyRate == rupees,
                        onClick = { onStateChange(state.copy(hourlyRate = rupees)) },
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // Only closes the dialog, because every chip tap has already written its value to
            // state.
            FwPrimaryButton("Done", onClick = { onStateChange(state.copy(sheet = null)) })
        }
    }
}

// ---- Previews ----

@Preview
@Composable
private fun StartTripPerKmPreview() = FwTheme {
    // Uses the default state values apart from the mode, with no-op callbacks, so taps in the
    // preview change nothing.
    StartTripScreen(
        state = StartTripUiState(mode = FareMode.PerKm),
        onStateChange = {}, onBack = {}, onGpsTap = {}, onBeginTrip = {}, onQuickStart = {},
    )
}

@Preview
@Composable
private fun StartTripHourlyPreview() = FwTheme {
    // The same setup in hourly mode, which shows the booked-hours row in place of the per-km rate.
    StartTripScreen(
        state = StartTripUiState(mode = FareMode.PerHour),
        onStateChange = {}, onBack = {}, onGpsTap = {}, onBeginTrip = {}, onQuickStart = {},
    )
}
