/*
 * Adapts openTrip into a callback that takes the tapped TripListItem. The two view models, the
 * navigation controller and the account state are captured once, and each invoke forwards them
 * together with the item.
 */
package `in`.alvedex.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripListItem
import `in`.alvedex.ui.trips.TripsViewModel

// Opens the tapped trip from the trips list.
internal class TripOpener(
    private val tripVm: TripFlowViewModel,
    private val tripsVm: TripsViewModel,
    private val nav: NavHostController,
    private val accountState: State<AccountUiState>,
) : (TripListItem) -> Unit {
    override fun invoke(trip: TripListItem) {
        openTrip(tripVm, tripsVm, nav, accountState, trip)
    }
}
