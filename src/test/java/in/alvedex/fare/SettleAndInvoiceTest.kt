/*
 * Runs the settle-and-invoice journey through the app's screens with AppDriver. It starts a trial,
 * drives a short per-km trip on fed GPS fixes, adds a manual toll while running and parking after
 * the stop, then reviews the breakdown. One test issues the invoice through the server and checks
 * the email, the cached PDF, the share chooser and the history row. The other closes the server
 * first and expects the PDF to be made on the phone.
 */
package `in`.alvedex.fare

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.FarewalaApplication
import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Issue 7's jobs through MainActivity against the stand-in server: settle a stopped trip and invoice
 * it. Robolectric's default screen: on a phone-sized one the input sheets' focused field never lets
 * Compose's test clock go idle.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettleAndInvoiceTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

    /**
     * The server rule is outermost, so it is up before the compose rule launches the app and stays
     * up until the app is torn down.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private val phone = AppDriver(compose)
    private val app get() = ApplicationProvider.getApplicationContext<FarewalaApplication>()
    /**
     * The folder the invoice PDFs are written to; each test expects exactly one file in it.
     */
    private val invoices get() = File(app.cacheDir, "invoices")

    @After fun close() = phone.close()

    /** On a trial: a short per-km trip with a ₹65 toll, stopped, then ₹50 parking added and the breakdown reviewed. */
    private fun settleATripWithTollAndParking(businessName: String? = null) {
        phone.startTrial()
        // A name is saved in Account only when one is passed, so that it heads the invoice.
        if (businessName != null) {
            phone.tap("Account")
            phone.tap("Business name")
            phone.type(businessName)
            phone.tap("Save")
            phone.tap("Home")
        }
        phone.tap("Start trip")
        phone.answerPermissions(allow = true)
        phone.tap("Begin trip")
        phone.tap("I understand — continue")
        phone.tap("Begin trip")
        // Five fixes 0.0018° of latitude apart, about 200 m each and 10 s apart, give roughly 800
        // m of travel.
        for (i in 0..4) {
            phone.gps(12.9716 + 0.0018 * i, 77.5946, 5f)
            phone.wait(10.0)
        }
        repeat(2) { phone.tap("Trip menu") }
        phone.tap("Tolls")
        phone.tap("Add a toll manually")
        phone.tap("Add ₹65.00 to the fare")
        phone.swipe("Slide to stop trip")
        phone.tap("Stop and review fare")
        phone.see("Trip summary")
        phone.tap("Add charges and invoice")
        phone.see("Additional charges")
        phone.tap("Parking")
        phone.type("50")
        phone.tap("Add to fare")
        phone.tap("Review fare")
        phone.see("Fare breakdown")
        listOf("Hebbal flyover", "₹65.00", "Parking", "₹50.00", "Total").forEach(phone::see)
    }

    /** The business name set in Account heads the next invoice. */
    @Test fun invoiceIsIssuedEmailedSharedAndTheTripSaved() {
        settleATripWithTollAndParking(businessName = "Kumar Cabs")
        // The amount shown straight after the last "Total" label on the breakdown is kept for the
        // later checks.
        val total = phone.screen().let { it[it.lastIndexOf("Total") + 1] }
        phone.tap("Preview invoice")
        // The address starts as the driver's own; the customer's replaces it.
        phone.tap("Customer email")
        phone.type("rider@example.com")
        phone.tap("Save")
        phone.tap("Send invoice")
        phone.see("Invoice emailed")
        // The number is the server's, and so is the PDF kept in the cache folder.
        val issued = server.server.mailbox.single()
        assertEquals("rider@example.com", issued.to)
        phone.see(issued.invoiceNumber)
        val pdf = invoices.listFiles()!!.single()
        Loader.loadPDF(pdf).use {
            assertEquals(1, it.numberOfPages)
            val text = PDFTextStripper().getText(it)
            // The PDF text is searched for the amount without the rupee sign.
            listOf("Kumar Cabs", "Hebbal flyover", "Parking", total.removePrefix("₹")).forEach { line -> assertTrue(text, line in text) }
        }

        phone.tap("Send again or share elsewhere")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        assertEquals("in.alvedex.files", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        phone.tap("Back to home")
        phone.tap("Trips")
        // Only the part of the total before the decimal point is looked for in the trip list.
        phone.see(total.substringBefore("."))
        phone.see("Invoiced")
    }

    @Test fun withTheServerDownThePdfIsMadeOnThePhone() {
        settleATripWithTollAndParking()
        phone.tap("Preview invoice")
        // The server is shut only after the preview has opened, so it is the Save PDF step that
        // must work without it.
        server.server.close()
        phone.tap("Save PDF")
        phone.see("PDF saved")
        Loader.loadPDF(invoices.listFiles()!!.single()).use { assertTrue(PDFTextStripper().getText(it).contains("Parking")) }
    }
}
