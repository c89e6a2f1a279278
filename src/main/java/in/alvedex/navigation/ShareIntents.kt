/*
 * Builds Android share and mail intents for invoices, receipts, failed-payment support and trip
 * summaries. The invoice and receipt intents send a PDF through InvoicePdf.uri with a read grant
 * and open a chooser. The receipt intent writes its PDF first. The support mail goes straight to a
 * mail app, and any failure to start it is swallowed.
 */
package `in`.alvedex.navigation

import android.content.Intent
import android.net.Uri
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.InvoicePdf
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.trips.TripListItem
import java.io.File

/** System share / mail intents. */
object ShareIntents {
    private const val SupportEmail = "help@support.example"

    fun invoice(
        context: android.content.Context,
        file: File,
        settlement: FareSettlementUiState,
        email: String?,
    ) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, InvoicePdf.uri(context, file))
            putExtra(Intent.EXTRA_SUBJECT, "Invoice ${settlement.invoiceNumber}")
            putExtra(
                Intent.EXTRA_TEXT,
                "${settlement.invoiceNumber} · ${settlement.totalLabel} · ${settlement.routeShort}",
            )
            // A null or blank address leaves EXTRA_EMAIL unset, so the user picks the recipient in
            // the target app.
            if (!email.isNullOrBlank()) putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            // Without this grant the receiving app could not open the PDF URI put in EXTRA_STREAM.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share invoice"))
    }

    fun receipt(context: android.content.Context, checkout: CheckoutState, paidAt: java.time.LocalDateTime) {
        val file = InvoicePdf.writeReceipt(context, checkout, paidAt)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, InvoicePdf.uri(context, file))
            putExtra(Intent.EXTRA_SUBJECT, "Farewala receipt ${checkout.transactionId}")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share receipt"))
    }

    fun paymentSupport(context: android.content.Context, checkout: CheckoutState) {
        val mail = Intent(Intent.ACTION_SENDTO).apply {
            // The mailto URI limits ACTION_SENDTO to mail apps, and the address is also set as
            // EXTRA_EMAIL.
            data = Uri.parse("mailto:$SupportEmail")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(SupportEmail))
            putExtra(Intent.EXTRA_SUBJECT, "Farewala UAT payment help ${checkout.transactionId}")
            val body = buildString {
                appendLine("Farewala UAT payment failed")
                appendLine("Reason: ${checkout.failReason}")
                // The Ref line is left out when failRef is blank, so the body never shows an empty
                // reference.
                if (checkout.failRef.isNotBlank()) appendLine("Ref: ${checkout.failRef}")
                appendLine("Transaction: ${checkout.transactionId}")
                appendLine("Amount: ${checkout.quote.totalLabel}")
                appendLine("Method: ${checkout.methodCaption}")
                appendLine()
                appendLine(checkout.failBody)
            }
            putExtra(Intent.EXTRA_TEXT, body)
        }
        // runCatching drops any exception, such as ActivityNotFoundException when no mail app
        // exists, so the tap does nothing instead of crashing.
        runCatching { context.startActivity(mail) }
    }

    fun tripText(context: android.content.Context, trip: TripListItem) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // The shared text joins pickup and drop with the fare formatted from paise by
            // InrFormat.paiseAlways.
            putExtra(
                Intent.EXTRA_TEXT,
                "${trip.pickupFull} → ${trip.dropFull} · ${InrFormat.paiseAlways(trip.farePaise)}",
            )
        }
        context.startActivity(Intent.createChooser(intent, "Share trip"))
    }
}
