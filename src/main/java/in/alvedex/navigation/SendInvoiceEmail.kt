/*
 * Issues the invoice with a request to email it to the given address and shows any warning to the
 * user. When the invoice came from the server, it records whether the server emailed it, saves the
 * trip as invoice-issued and moves to the sent screen. If the server did not email it, a share
 * intent opens first.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripsViewModel

suspend fun sendInvoiceEmail(
    email: String,
    app: AppViewModel,
    context: Context,
    tripVm: TripFlowViewModel,
    tripsVm: TripsViewModel,
    nav: NavHostController,
    settlement: State<FareSettlementUiState>,
    account: State<AccountUiState>,
    emailedByServer: MutableState<Boolean>,
) {
    val issued = issueOrLocal(
        tripVm, settlement, account, context,
        email = email, sendEmail = true,
    )
    issued.warning?.let(app::notify)
    if (!issued.fromServer) return // only server-issued invoices are shared and saved
    emailedByServer.value = issued.emailed
    if (!issued.emailed) {
        // Otherwise the user shares the issued file from the device, with the latest settlement
        // and the entered address.
        ShareIntents.invoice(context, issued.file, tripVm.settlement.value, email = email)
    }
    tripsVm.save(tripVm.settlement.value, isInvoiceIssued = true)
    nav.push(FwRoute.InvoiceSent)
}
