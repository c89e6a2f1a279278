package `in`.alvedex.navigation

import `in`.alvedex.ui.live.LiveTripUiState
import `in`.alvedex.ui.live.TripFlowViewModel

/** Publishes a fresh [LiveTripUiState] into the trip flow view model. */
class LiveTripUpdater(
    private val tripVm: TripFlowViewModel,
) : (LiveTripUiState) -> Unit {
    /**
     * As a function type, this can be passed wherever a LiveTripUiState callback is expected.
     */
    override fun invoke(state: LiveTripUiState) {
        tripVm.updateLiveTrip(state)
    }
}
