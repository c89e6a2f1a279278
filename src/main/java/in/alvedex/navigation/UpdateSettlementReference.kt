/*
 * Wraps updateSettlement as a plain function value, passing each settlement unchanged to the view
 * model.
 */
package `in`.alvedex.navigation

import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.live.TripFlowViewModel

internal class UpdateSettlementReference(
  private val receiver: TripFlowViewModel
) : (FareSettlementUiState) -> Unit {
  override fun invoke(settlement: FareSettlementUiState) {
    receiver.updateSettlement(settlement)
  }
}
