/*
 * Mirrors one invoice summary for kotlinx serialization, keeping amounts as integers and status
 * and timestamp as unparsed strings.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceSummaryDto(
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
)
