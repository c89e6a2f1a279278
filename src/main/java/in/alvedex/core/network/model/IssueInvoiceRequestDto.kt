/*
 * Request body for issuing an invoice: it bundles a rate card, trip input, letterhead and customer
 * details, with optional lines and an email flag.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, any field left out takes its default here: no lines, no email sent, currency
 * "INR" and prefix "FW".
 */
@Serializable
data class IssueInvoiceRequestDto(
    val card: RateCardDto,
    val input: FareTripInputDto,
    val lines: List<InvoiceLineRequestDto> = emptyList(),
    val letterhead: InvoiceLetterheadDto,
    val customerName: String,
    val customerEmail: String? = null,
    val sendEmail: Boolean = false,
    val currency: String = "INR",
    val prefix: String = "FW",
    val tripLocalId: String? = null,
)
