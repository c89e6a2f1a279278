/*
 * Holds a decoded response whose invoices array becomes a list of summaries.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceListDto(
    val invoices: List<InvoiceSummaryDto>,
)
