/*
 * Declares invoice issuing and emailing, both returning IssueInvoiceResult, and maps a network
 * invoice DTO into an issued invoice.
 */
package `in`.alvedex.core.data

import `in`.alvedex.core.network.model.InvoiceDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import java.util.Base64

/**
 * Issues and emails invoices; callers branch on [IssueInvoiceResult].
 */
interface InvoiceRepository {
    suspend fun issue(body: IssueInvoiceRequestDto): IssueInvoiceResult
    suspend fun email(invoiceId: String, to: String): IssueInvoiceResult
}

/**
 * The basic base64 decoder throws IllegalArgumentException on malformed input, so a bad PDF field
 * fails the whole mapping.
 */
internal fun InvoiceDto.toIssued(): IssuedInvoice = IssuedInvoice(
    id = id, number = number,
    // base64-encoded PDF → raw bytes
    pdf = Base64.getDecoder().decode(pdfBase64),
    totalPaise = totalPaise.toLong(), currency = currency, emailStatus = emailStatus,
)
