package `in`.alvedex.navigation

import android.content.Context
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.live.TripFlowViewModel

suspend fun savePdfLocally(
    app: AppViewModel,
    nav: NavHostController,
    tripVm: TripFlowViewModel,
    settlement: State<FareSettlementUiState>,
    account: State<AccountUiState>,
    context: Context,
) {
    // No email is passed or requested. Unlike sending, this does not save the
    // trip as invoice-issued.
    val issued = issueOrLocal(
        tripVm, settlement, account, context,
        email = null, sendEmail = false,
    )
    issued.warning?.let(app::notify)
    // Always navigates, whether the invoice came from the server or was built locally.
    nav.push(FwRoute.PdfSaved)
}
