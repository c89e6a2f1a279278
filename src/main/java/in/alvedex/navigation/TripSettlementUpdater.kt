/*
 * Wraps the trip view model as a callback that passes each settlement to updateSettlement.
 */
package `in`.alvedex.navigation

import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.live.TripFlowViewModel

class TripSettlementUpdater(private val trip: TripFlowViewModel) : (FareSettlementUiState) -> Unit {
    override fun invoke(s: FareSettlementUiState) = trip.updateSettlement(s)
}
