/*
 * Renders one selectable chip per preset booked-hour count and passes the caller a changed copy of
 * the state on tap.
 */
package `in`.alvedex.ui.start

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import `in`.alvedex.ui.components.FwFilterChip

/** Booked-hours chip row inside the hours picker sheet (FlowRow). */
@Suppress("FunctionName")
@Composable
internal fun FlowRowScope.HoursSheetHourChips(
    state: StartTripUiState,
    onStateChange: (StartTripUiState) -> Unit,
) {
    for (hours in StartTripUiState.hourOptions) {
        // A chip is selected only when its count equals bookedHours, so a value outside
        // hourOptions, such as 5, selects no chip.
        FwFilterChip(
            label = "${hours}h",
            selected = hours == state.bookedHours,
            onClick = { onStateChange(state.copy(bookedHours = hours)) },
        )
    }
}
