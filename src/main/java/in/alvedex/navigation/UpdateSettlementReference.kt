package `in`.alvedex.navigation

import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.live.TripFlowViewModel
import kotlin.jvm.functions.Function1

/**
 * Holds one view model; each call passes the new settlement to updateSettlement as given.
 */
internal class UpdateSettlementReference(
  private val receiver: TripFlowViewModel
) : Function1<FareSettlementUiState, Unit> {
  override fun invoke(p0: FareSettlementUiState) {
    receiver.updateSettlement(p0)
  }
}
