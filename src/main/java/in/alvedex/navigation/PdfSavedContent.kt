/*
 * Registers the PDF-saved destination and draws its confirmation screen, wiring four actions to
 * shared state passed in by the caller. Share and email both call shareInvoice with the same file
 * and settlement holders; only email passes a recipient argument. onBack calls nav.back() without
 * saving, while onDone first saves the current settlement through the trips view model and then
 * calls nav.home(). Callbacks are remembered on the holders rather than their values, so they stay
 * stable across recompositions and read the settlement fresh when tapped.
 */
package `in`.alvedex.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.PdfSavedScreen
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripsViewModel

import java.io.File
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** Confirmation after the invoice PDF was saved, with share, email and home actions. */
private class PdfSavedContent(
    private val nav: NavHostController,
    private val context: Context,
    private val invoiceFile: State<File?>,
    private val settlement: State<FareSettlementUiState>,
    private val tripVm: TripFlowViewModel,
    private val tripsVm: TripsViewModel,
    private val full: Modifier,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val state by settlement
        PdfSavedScreen(
            state = state,
            onBack = remember(nav) { { nav.back() } },
            onShare = remember(context, invoiceFile, settlement, tripVm) {
                { shareInvoice(context, invoiceFile, tripVm, settlement) }
            },
            onEmail = remember(context, invoiceFile, settlement, tripVm) {
                {
                    val st = settlement.value
                    // A blank email is passed on as no recipient.
                    shareInvoice(context, invoiceFile, tripVm, settlement,
                        if (st.email.isBlank()) null else st.email)
                }
            },
            onDone = remember(tripsVm, settlement, nav) {
                {
                    // Uses settlement.value at tap time, so edits made after this screen composed
                    // are included in what is saved.
                    tripsVm.save(settlement.value, false)
                    nav.home()
                }
            },
            modifier = full,
        )
    }
}

/** Registers the PDF-saved route. */
internal fun NavGraphBuilder.pdfSavedScreen(
    nav: NavHostController,
    context: Context,
    invoiceFile: State<File?>,
    settlement: State<FareSettlementUiState>,
    tripVm: TripFlowViewModel,
    tripsVm: TripsViewModel,
    full: Modifier,
) = composable<FwRoute.PdfSaved> { PdfSavedContent(nav, context, invoiceFile, settlement, tripVm, tripsVm, full)(this, it) }
