package `in`.alvedex.stubs

// Stand-in for the phone's PDF writer under Robolectric: android.graphics.pdf.PdfDocument draws
// through native code that Robolectric does not have (it reports the document closed). This shadow
// keeps each page's canvas calls (text and filled rectangles, all that InvoicePdf draws) and writes
// them as a real PDF with PDFBox, in Helvetica; "₹" is written "Rs", which Helvetica can show.
// Registered in src/test/resources/robolectric.properties.

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.OutputStream

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<PdfDocument.Page>()
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        val ctor = PdfDocument.Page::class.java
            .getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        ctor.isAccessible = true
        return ctor.newInstance(PageCanvas(), pageInfo).also { current = it }
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        check(page === current) { "invalid page" }
        pages += page
        current = null
    }

    @Implementation
    protected fun getPages(): List<PdfDocument.PageInfo> = pages.map { it.info }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        check(!closed && current == null) { "document is closed or a page is not finished" }
        PDDocument().use { pdf ->
            val regular = PDType1Font(Standard14Fonts.FontName.HELVETICA)
            val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
            for (page in pages) {
                val h = page.info.pageHeight.toFloat()
                val target = PDPage(PDRectangle(page.info.pageWidth.toFloat(), h))
                pdf.addPage(target)
                PDPageContentStream(pdf, target).use { cs ->
                    for (op in (page.canvas as PageCanvas).ops) {
                        val c = op.paint.color
                        cs.setNonStrokingColor((c shr 16 and 0xFF) / 255f, (c shr 8 and 0xFF) / 255f, (c and 0xFF) / 255f)
                        val text = op.text
                        if (text == null) {
                            // Canvas y grows downwards, PDF y upwards.
                            cs.addRect(op.x, h - op.bottom, op.right - op.x, op.bottom - op.y)
                            cs.fill()
                            continue
                        }
                        val font = if (op.paint.typeface?.isBold == true || op.paint.isFakeBoldText) bold else regular
                        val shown = text.replace("₹", "Rs ").map { ch ->
                            if (runCatching { font.encode(ch.toString()) }.isSuccess) ch else '?'
                        }.joinToString("")
                        val size = op.paint.textSize
                        val width = font.getStringWidth(shown) / 1000f * size
                        val x = when (op.paint.textAlign) {
                            Paint.Align.RIGHT -> op.x - width
                            Paint.Align.CENTER -> op.x - width / 2
                            else -> op.x
                        }
                        cs.beginText()
                        cs.setFont(font, size)
                        cs.newLineAtOffset(x, h - op.y)
                        cs.showText(shown)
                        cs.endText()
                    }
                }
            }
            pdf.save(out)
        }
    }

    @Implementation
    protected fun close() {
        closed = true
    }

    /** One canvas call: text at a baseline, or a filled rectangle (no text). */
    class Op(val text: String?, val x: Float, val y: Float, val right: Float, val bottom: Float, paint: Paint) {
        // A copy, since callers reuse and change their paints.
        val paint = Paint(paint)
    }

    /** The page's canvas: it keeps the calls InvoicePdf makes, in order. */
    class PageCanvas : Canvas() {
        val ops = mutableListOf<Op>()

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            ops += Op(text, x, y, x, y, paint)
        }

        override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
            ops += Op(null, left, top, right, bottom, paint)
        }
    }
}
