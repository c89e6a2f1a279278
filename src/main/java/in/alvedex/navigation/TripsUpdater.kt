package `in`.alvedex.navigation

import `in`.alvedex.ui.trips.TripsUiState
import `in`.alvedex.ui.trips.TripsViewModel

// Forwards trips state edits to the view model.
internal class TripsUpdater(
    private val vm: TripsViewModel,
) : (TripsUiState) -> Unit {
    /**
     * Each edit hands over a complete TripsUiState to the view model.
     */
    override fun invoke(update: TripsUiState) { vm.update(update) }
}
