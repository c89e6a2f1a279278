/*
 * Serializable network payload for an issued invoice, with amounts, customer details, email
 * status, a base64 PDF and its fare quote.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * Amounts are whole paise; customerEmail defaults to null, so payloads that omit it still decode.
 */
@Serializable
data class InvoiceDto(
    val id: String,
    val number: String,
    val series: String,
    val sequence: Int,
    val currency: String,
    val subtotalPaise: Int,
    val gstPaise: Int,
    val totalPaise: Int,
    val customerName: String,
    val customerEmail: String? = null,
    val emailStatus: String,
    val issuedAt: String,
    val pdfBase64: String,
    val quote: FareQuoteDto,
)
