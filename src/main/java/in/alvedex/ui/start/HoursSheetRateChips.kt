/*
 * Renders one selectable chip per preset hourly rate, labelled in rupees, and passes the caller a
 * changed copy of the state on tap.
 */
package `in`.alvedex.ui.start

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwFilterChip

/** Hourly-rate chip row inside the hours picker sheet (FlowRow). */
@Suppress("FunctionName")
@Composable
internal fun FlowRowScope.HoursSheetRateChips(
    state: StartTripUiState,
    onStateChange: (StartTripUiState) -> Unit,
) {
    for (rate in StartTripUiState.hourlyRates) {
        // Tapping the 300 chip reports state.copy(hourlyRate = 300), which keeps every other
        // field, including the mode and booked hours.
        FwFilterChip(
            label = InrFormat.rupees(rate),
            selected = rate == state.hourlyRate,
            onClick = { onStateChange(state.copy(hourlyRate = rate)) },
        )
    }
}
