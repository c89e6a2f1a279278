/*
 * Registers the invoice-sent destination and draws its confirmation screen from shared state
 * holders passed in by the caller. Each time the destination composes, a new InvoiceSentContent is
 * built from the same holders and invoked at once, so it keeps nothing of its own between
 * compositions. The settlement and emailed-by-server holders are read during composition to drive
 * the screen. The share callback reads the settlement again only when it is tapped.
 */
package `in`.alvedex.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.InvoiceSentScreen
import `in`.alvedex.ui.live.TripFlowViewModel

import java.io.File
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** Confirmation after the invoice was sent, with back and re-send actions. */
private class InvoiceSentContent(
    private val nav: NavHostController,
    private val context: Context,
    private val invoiceFile: State<File?>,
    private val settlement: State<FareSettlementUiState>,
    private val tripVm: TripFlowViewModel,
    private val full: Modifier,
    private val invoiceEmailedByServer: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Delegated reads subscribe this composition, so a change to either holder redraws the
        // screen with the new values.
        val state by settlement
        val emailed by invoiceEmailedByServer
        InvoiceSentScreen(
            state = state,
            onHome = remember(nav) { { nav.home() } },
            onShare = remember(context, invoiceFile, settlement, tripVm) {
                {
                    // Reads the holder at tap time, not the composed state. The lambda is
                    // remembered on the holder itself, so a captured value would keep an old
                    // email.
                    val st = settlement.value
                    // A blank email is passed on as no recipient.
                    shareInvoice(context, invoiceFile, tripVm, settlement,
                        if (st.email.isBlank()) null else st.email)
                }
            },
            emailedByServer = emailed,
            modifier = full,
        )
    }
}

/** Registers the invoice-sent route. */
internal fun NavGraphBuilder.invoiceSentScreen(
    nav: NavHostController,
    context: Context,
    invoiceFile: State<File?>,
    settlement: State<FareSettlementUiState>,
    tripVm: TripFlowViewModel,
    full: Modifier,
    invoiceEmailedByServer: MutableState<Boolean>,
) = composable<FwRoute.InvoiceSent> {
    InvoiceSentContent(nav, context, invoiceFile, settlement, tripVm, full, invoiceEmailedByServer)(this, it)
}
