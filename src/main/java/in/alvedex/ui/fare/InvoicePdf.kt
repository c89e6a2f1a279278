/*
 * Renders single-page A4 PDFs by drawing text and rectangles straight onto a PdfDocument page
 * canvas. One path builds fare invoices from a FareSettlementUiState, and the other builds payment
 * receipts from a CheckoutState. Each writer keeps a running baseline y that moves down the page
 * as sections are drawn. When drawing is done, the writer finishes the page and passes the
 * document to saveTo, which writes it into the app cache's invoices folder and closes it.
 * drawWrapped word-wraps the pickup and drop text, and uri turns a written file into a content Uri
 * through a FileProvider.
 */
package `in`.alvedex.ui.fare

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.core.content.FileProvider
import `in`.alvedex.core.model.FwDates
import `in`.alvedex.ui.session.CheckoutState
import java.io.File
import java.time.LocalDateTime

/** Minimal PDF writer for invoices and payment receipts — drawn on a canvas, not HTML. */
object InvoicePdf {

    /**
     * Coordinates are absolute points with 40-point side margins, so right-aligned text anchors at
     * x 555 and wrapped text gets 515 points of width.
     */
    fun write(context: Context, state: FareSettlementUiState): File {
        val doc = PdfDocument()
        val page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create()) // A4 @ 72dpi
        val c = page.canvas
        val ink = Paint().apply { isAntiAlias = true; color = Color.BLACK; textSize = 18f; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) }
        val mute = Paint().apply { isAntiAlias = true; color = Color.DKGRAY; textSize = 11f }
        // Copying mute carries over its anti-aliasing, and then the colour and size are
        // overridden.
        val body = Paint(mute).apply { color = Color.BLACK; textSize = 12f }
        val dark = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x10, 0x11, 0x14) }
        var y = 0f

        // Header band
        c.drawRect(0f, 0f, 595f, 78f, dark)
        c.drawRect(0f, 78f, 595f, 82f, Paint().apply { color = Color.rgb(0xE8, 0xA3, 0x17) })
        c.drawText("CABNOTE", 40f, 36f, Paint(ink).apply { color = Color.WHITE; textSize = 16f })
        c.drawText("Driver service invoice", 40f, 54f, Paint(mute).apply { color = Color.rgb(0xD9, 0xD6, 0xCE); textSize = 10f })
        c.drawText(state.invoiceNumber, 555f, 34f, Paint(ink).apply { color = Color.WHITE; textSize = 12f; textAlign = Paint.Align.RIGHT })
        c.drawText(state.invoiceDateLabel, 555f, 52f, Paint(mute).apply { color = Color.rgb(0xD9, 0xD6, 0xCE); textSize = 10f; textAlign = Paint.Align.RIGHT })
        y = 108f

        // Parties
        val label = Paint(mute).apply { textSize = 8f; color = Color.rgb(0x5C, 0x61, 0x6B) }
        val strong = Paint(body).apply { typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD); textSize = 12f }
        c.drawText("BILLED FROM", 40f, y, label)
        c.drawText("BILLED TO", 320f, y, label)
        y += 16f
        c.drawText(state.businessName.ifBlank { "Cabnote" }, 40f, y, strong)
        c.drawText(state.customer.ifBlank { "Customer" }, 320f, y, strong)
        y += 14f
        // Leaves out a blank driver name or city before joining with a middle dot, so one value
        // prints alone; if both are blank the result is empty and the next line shows "Driver"
        // instead.
        val fromLine = listOfNotNull(state.driverName.takeIf(String::isNotBlank), state.city.takeIf(String::isNotBlank)).joinToString(" · ")
        c.drawText(fromLine.ifBlank { "Driver" }, 40f, y, mute)
        c.drawText("Passenger", 320f, y, mute)
        y += 14f
        c.drawText(if (state.gstin.isBlank()) "GSTIN not added" else "GSTIN ${state.gstin}", 40f, y, mute)
        y += 22f

        // Trip grid
        c.drawText("TRIP", 40f, y, label); y += 16f
        // Facts go two per row: column i starts at x 40 + i*280, so the second column lines up
        // with "BILLED TO" at 320. An odd count leaves one cell in the last row. Each row advances
        // 28 points, with the label at y and the value 12 below.
        state.invoiceFacts.chunked(2).forEach { pair ->
            pair.forEachIndexed { i, (k, v) ->
                val x = 40f + i * 280f
                c.drawText(k.uppercase(), x, y, label)
                c.drawText(v, x, y + 12f, body)
            }
            y += 28f
        }
        y += 4f
        c.drawText("PICKUP", 40f, y, label); y += 14f
        // drawWrapped returns the baseline under its last drawn line, so the 8-point gap is added
        // on top of that.
        y = drawWrapped(c, state.pickup.ifBlank { "—" }, 40f, y, body, 515f) + 8f
        c.drawText("DROP", 40f, y, label); y += 14f
        y = drawWrapped(c, state.drop.ifBlank { "—" }, 40f, y, body, 515f) + 16f

        // Fare card
        c.drawText("FARE", 40f, y, label)
        c.drawText("AMOUNT", 555f, y, Paint(label).apply { textAlign = Paint.Align.RIGHT })
        y += 18f
        val rowPaint = Paint(body)
        // An item takes 14 points, plus 12 when it has a detail line, plus 4 of spacing. For
        // example, two items where only one has a detail advance y by 18 + 30 = 48.
        state.invoiceItems.forEach { item ->
            c.drawText(item.label, 40f, y, rowPaint)
            c.drawText(item.value, 555f, y, Paint(rowPaint).apply { textAlign = Paint.Align.RIGHT })
            y += 14f
            item.detail?.let { c.drawText(it, 40f, y, mute); y += 12f }
            y += 4f
        }
        y += 6f
        // The shaded band covers 28 points from y. Moving 18 down puts the total's baseline inside
        // the band, and the next 28 clears it.
        c.drawRect(40f, y, 555f, y + 28f, Paint().apply { color = Color.rgb(0xF6, 0xF3, 0xEC) })
        y += 18f
        c.drawText("Total fare", 52f, y, ink)
        c.drawText(state.totalLabel, 543f, y, Paint(ink).apply { textAlign = Paint.Align.RIGHT })
        y += 28f
        c.drawText("GPS distance. Rate locked at trip start. Tolls are passed through and not taxed.", 40f, y, mute)

        doc.finishPage(page)
        val dir = File(context.cacheDir, "invoices").apply { mkdirs() }
        // Opening the output stream truncates any existing file, so a repeated pdfFileName
        // replaces the earlier invoice.
        val file = File(dir, state.pdfFileName)
        return doc.saveTo(file)
    }

    /** Payment receipt: who paid, which plan, the gateway reference. */
    fun writeReceipt(context: Context, checkout: CheckoutState, paidAt: LocalDateTime): File {
        val doc = PdfDocument()
        val page = doc.startPage(PdfDocument.PageInfo.Builder(595, 842, 1).create())
        val c = page.canvas
        val ink = Paint().apply { isAntiAlias = true; color = Color.BLACK; textSize = 18f; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) }
        val mute = Paint().apply { isAntiAlias = true; color = Color.DKGRAY; textSize = 11f }
        val body = Paint().apply { isAntiAlias = true; color = Color.BLACK; textSize = 12f }
        var y = 56f
        c.drawText("Cabnote — Payment receipt", 48f, y, ink)
        y += 22f
        c.drawText(checkout.payerName.ifBlank { "Cabnote driver" } + (checkout.payerCity.takeIf(String::isNotBlank)?.let { " · $it" } ?: ""), 48f, y, mute)
        y += 16f
        c.drawText("GST included in the amount paid.", 48f, y, mute)
        y += 28f

        // Rows print in this order, each with its label at x 48 and its value at x 240, spaced 18
        // points apart. Status reads Confirmed only when livePayment is true.
        val rows = listOf(
            "Plan" to checkout.quote.name,
            "Amount paid" to checkout.quote.totalLabel,
            "Method" to checkout.methodCaption,
            "Transaction ID" to checkout.transactionId,
            "Order" to checkout.orderId.ifBlank { "—" },
            "Date" to FwDates.stamp(paidAt),
            "Status" to if (checkout.livePayment) "Confirmed" else "Pending",
        )
        for ((k, v) in rows) {
            c.drawText(k, 48f, y, mute)
            c.drawText(v, 240f, y, body)
            y += 18f
        }
        y += 16f
        c.drawText(
            if (checkout.livePayment) "Paid through Razorpay. Keep this receipt with your GST records."
            else "No charge was captured for this receipt.",
            48f, y, mute,
        )
        doc.finishPage(page)
        val dir = File(context.cacheDir, "invoices").apply { mkdirs() }
        // The name is built from transactionId alone, so a second receipt with the same ID
        // overwrites the first.
        val file = File(dir, "Cabnote-receipt-${checkout.transactionId}.pdf")
        return doc.saveTo(file)
    }

    /** Writes the document to [file] and releases it, also when the writing fails. */
    private fun PdfDocument.saveTo(file: File): File {
        try {
            // use closes the stream before finally closes the document. If writing throws, both
            // are still released and the exception then propagates to the caller.
            file.outputStream().use(::writeTo)
        } finally {
            close()
        }
        return file
    }

    private fun drawWrapped(canvas: Canvas, text: String, x: Float, startY: Float, paint: Paint, maxWidth: Float): Float {
        var y = startY
        // Splitting on whitespace runs and dropping empty pieces discards leading spaces and
        // newlines. Text that is only whitespace yields no words, so a dash is drawn on one line.
        val words = text.split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) { canvas.drawText("—", x, y, paint); return y + 14f }
        var line = ""
        for (w in words) {
            val candidate = if (line.isEmpty()) w else "$line $w"
            if (paint.measureText(candidate) <= maxWidth) line = candidate else {
                if (line.isNotEmpty()) { canvas.drawText(line, x, y, paint); y += 14f }
                line = w
            }
        }
        if (line.isNotEmpty()) { canvas.drawText(line, x, y, paint); y += 14f }
        return y
    }

    /**
     * getUriForFile throws IllegalArgumentException when no path configured for this authority
     * covers the file.
     */
    fun uri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.files", file)
}
