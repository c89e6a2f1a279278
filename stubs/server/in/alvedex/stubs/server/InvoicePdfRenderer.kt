// Stand-in for the Farewala API server's invoice renderer: lays the issued invoice out on one A4
// page with Apache PDFBox. The standard PDF fonts have no rupee sign, so amounts read "Rs".
package `in`.alvedex.stubs.server

import `in`.alvedex.core.network.model.InvoiceDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts

internal object InvoicePdfRenderer {
    fun render(invoice: InvoiceDto, request: IssueInvoiceRequestDto, zone: ZoneId): ByteArray {
        val head = request.letterhead
        val q = invoice.quote
        val rows = buildList {
            add("Trip fare" to q.tripFarePaise)
            request.lines.forEach { add(listOfNotNull(it.label, it.detail).joinToString(" - ") to it.paise) }
            if (q.gstPaise > 0) add("GST" to q.gstPaise)
        }
        val issued = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm").format(Instant.parse(invoice.issuedAt).atZone(zone))
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle.A4)
            doc.addPage(page)
            val regular = PDType1Font(Standard14Fonts.FontName.HELVETICA)
            val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
            PDPageContentStream(doc, page).use { out ->
                var y = 790f
                fun line(text: String, size: Float = 11f, font: PDType1Font = regular, x: Float = 50f) {
                    out.beginText()
                    out.setFont(font, size)
                    out.newLineAtOffset(x, y)
                    out.showText(printable(text))
                    out.endText()
                }
                line(head.businessName, 18f, bold); y -= 20
                line(listOf(head.driverName, head.city).filter { it.isNotBlank() }.joinToString(", ")); y -= 15
                if (head.gstin.isNotBlank()) { line("GSTIN ${head.gstin}"); y -= 15 }
                y -= 15
                line(if (head.gstin.isBlank()) "Invoice ${invoice.number}" else "Tax invoice ${invoice.number}", 14f, bold); y -= 18
                line("Issued $issued"); y -= 15
                line("Billed to ${invoice.customerName}"); y -= 15
                line("Vehicle ${head.vehicleBody} ${head.vehiclePlate}".trim()); y -= 15
                line("From ${head.pickup} to ${head.drop}"); y -= 30
                for ((label, paise) in rows) {
                    line(label)
                    line(rupees(paise, invoice.currency), x = 430f)
                    y -= 16
                }
                y -= 8
                line("Total", 13f, bold)
                line(rupees(invoice.totalPaise, invoice.currency), 13f, bold, 430f)
            }
            return ByteArrayOutputStream().also { doc.save(it) }.toByteArray()
        }
    }

    private fun rupees(paise: Int, currency: String): String =
        (if (currency == "INR") "Rs " else "$currency ") + "%d.%02d".format(paise / 100, paise % 100)

    /** The standard fonts encode Latin-1 only; anything else prints as "?". */
    private fun printable(text: String) = text.map { if (it.code in 32..126 || it.code in 160..255) it else '?' }.joinToString("")
}
