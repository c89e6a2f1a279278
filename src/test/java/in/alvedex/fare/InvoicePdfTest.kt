/*
 * Renders a per-km settlement with one toll through InvoicePdf under Robolectric, then reads the
 * written file back with PDFBox. It checks where the file lands in the cache, its page count and
 * size, and the text it carries. It also checks that the uri handed out for sharing is a content
 * uri under the app's file provider authority.
 */
package `in`.alvedex.fare

import android.app.Application
import `in`.alvedex.ui.fare.ChargeKind
import `in`.alvedex.ui.fare.ChargeLine
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.InvoicePdf
import `in`.alvedex.ui.start.FareMode
import `in`.alvedex.ui.start.VehicleOption
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The local invoice (the fallback when the server can't issue one): one readable A4 page, shared by uri. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvoicePdfTest {

    @Test
    fun writesOneReadablePageIntoTheSharedInvoicesCache() {
        val context = RuntimeEnvironment.getApplication()
        val state = FareSettlementUiState(
            mode = FareMode.PerKm, ratePerKm = 20, hourlyRate = 300, bookedHours = 4, customer = "Rider",
            vehicle = VehicleOption("Sedan", "KA-01-AB-1234"), pickup = "Hebbal, Bengaluru", drop = "MG Road, Bengaluru",
            startedAtMillis = 1_760_000_000_000, endedAtMillis = 1_760_001_500_000, elapsedMillis = 1_500_000,
            pauseMillis = 0, distanceMeters = 2_000, tripFarePaise = 4_000, waitingChargeOn = false,
            invoiceLocked = false, planExpiredLabel = "", driverName = "Asha Rao", city = "Bengaluru", gstin = "",
            businessName = "Asha Cabs", invoicePrefix = "INV/", email = "rider@example.com",
            charges = listOf(ChargeLine("t", ChargeKind.Toll, "Toll", "Hebbal", 6_500)),
        )
        val file = InvoicePdf.write(context, state)
        assertEquals(File(context.cacheDir, "invoices/${state.pdfFileName}"), file)
        Loader.loadPDF(file).use { pdf ->
            assertEquals(1, pdf.numberOfPages)
            // 595 × 842 points is the A4 page size in PDF units.
            assertEquals(595f to 842f, pdf.getPage(0).mediaBox.let { it.width to it.height })
            val text = PDFTextStripper().getText(pdf)
            // 105.00 is the ₹40 fare, 2 km at ₹20, plus the ₹65 toll, with no GST because the
            // GSTIN is empty.
            listOf(state.invoiceNumber, "Asha Cabs", "Rider", "Base fare", "Toll", "Total fare", "105.00", "MG Road")
                .forEach { assertTrue("$it in:\n$text", text.contains(it)) }
        }
        val uri = InvoicePdf.uri(context, file)
        // Other apps get a content uri under the package name plus ".files", not a file path.
        assertEquals("content" to "${context.packageName}.files", uri.scheme to uri.authority)
    }
}
