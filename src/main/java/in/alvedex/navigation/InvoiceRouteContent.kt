/*
 * Shows the invoice preview for the InvoicePreview route and connects its callbacks to the trip
 * view models, app view model and navigation. The registration function builds an
 * InvoiceRouteContent from the shared states and calls Content. Content reads the current
 * settlement, decides whether the invoice may be edited, and passes remembered callbacks to
 * InvoicePreviewScreen. Emailing and finishing run in coroutines launched on the supplied scope
 * rather than in the click handler.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.InvoicePreviewScreen
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripListItem
import `in`.alvedex.ui.trips.TripsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Holds no state of its own: every value is passed in, and anything remembered lives in the
 * composition of Content.
 */
internal class InvoiceRouteContent(
    private val tripVm: TripFlowViewModel, private val nav: NavHostController, private val scope: CoroutineScope, private val settlement: State<FareSettlementUiState>, private val account: State<AccountUiState>, private val context: Context, private val app: AppViewModel, private val invoiceEmailedByServer: MutableState<Boolean>, private val tripsVm: TripsViewModel, private val full: Modifier, private val selectedTrip: State<TripListItem?>,
) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Route the invoice preview was opened from, fixed for this back stack entry.
        val openedFrom = remember(entry) {
            // Keyed on the entry, so the previous route is read once for this entry and later
            // back-stack changes do not alter it. With no previous entry this is null, which
            // counts as not TripDetail.
            nav.previousBackStackEntry?.destination?.fwRoute()
        }
        val s = settlement.value
        // The references are remembered so the same callback object is passed on each
        // recomposition while tripVm or nav stays the same.
        val update = remember(tripVm) { tripVm::updateInvoice }
        val back = remember(nav) { nav::back }
        // The invoice stays editable unless it is locked or was already issued for the trip opened from trip details.
        val editable = if (!settlement.value.invoiceLocked) {
            // For example, an unlocked invoice opened from TripDetail with an invoiced selected
            // trip gives false. With no selected trip it gives true.
            if (openedFrom == FwRoute.TripDetail) {
                val item = selectedTrip.value
                !(item != null && item.invoiced)
            } else {
                true
            }
        } else {
            false
        }
        val editCharges: () -> Unit = remember(nav) {
            { nav.backTo(FwRoute.Charges) }
        }
        // The keys list every captured value, so the lambda is rebuilt whenever any of them
        // changes. Each call launches a separate coroutine on scope.
        val email: (String) -> Unit = remember(scope, tripVm, settlement, account, context, app, invoiceEmailedByServer, tripsVm, nav) {
            { address ->
                scope.launch {
                    sendInvoiceEmail(address, app, context, tripVm, tripsVm, nav, settlement, account, invoiceEmailedByServer)
                }
            }
        }
        val finish: () -> Unit = remember(scope, tripVm, settlement, account, context, app, nav) {
            {
                scope.launch {
                    // As with emailing, the work runs on scope after the click returns, so the
                    // screen stays responsive while it runs.
                    savePdfLocally(app, nav, tripVm, settlement, account, context)
                }
            }
        }
        InvoicePreviewScreen(
            state = s,
            onUpdate = update,
            onBack = back,
            onEditCharges = editCharges,
            onEmail = email,
            onFinish = finish,
            modifier = full,
            editable = editable,
        )
    }
}

/** Registers the invoice-preview route. */
internal fun NavGraphBuilder.invoicePreviewScreen(
    tripVm: TripFlowViewModel,
    nav: NavHostController,
    scope: CoroutineScope,
    settlement: State<FareSettlementUiState>,
    account: State<AccountUiState>,
    context: Context,
    app: AppViewModel,
    invoiceEmailedByServer: MutableState<Boolean>,
    tripsVm: TripsViewModel,
    full: Modifier,
    selectedTrip: State<TripListItem?>,
) = composable<FwRoute.InvoicePreview> {
    // A new content object is built each time this lambda runs, which is cheap because it only
    // holds references.
    InvoiceRouteContent(
        tripVm, nav, scope, settlement, account, context, app, invoiceEmailedByServer, tripsVm, full, selectedTrip,
    ).Content(this, it)
}
