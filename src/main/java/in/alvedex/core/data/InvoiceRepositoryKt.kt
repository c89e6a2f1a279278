@file:JvmName("InvoiceRepositoryKt")

package `in`.alvedex.core.data

import `in`.alvedex.core.network.model.InvoiceDto
import java.util.Base64

/**
 * Basic decoder throws IllegalArgumentException on line breaks or URL-safe characters in
 * pdfBase64.
 */
internal fun InvoiceDto.toIssued(): IssuedInvoice = IssuedInvoice(
    id = id, number = number,
    // base64-encoded PDF → raw bytes
    pdf = Base64.getDecoder().decode(pdfBase64),
    totalPaise = totalPaise.toLong(), currency = currency, emailStatus = emailStatus,
)
