/*
 * One serializable invoice line, with its amount in whole paise as an Int; only detail is optional
 * and nullable.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceLineRequestDto(
    val label: String,
    val detail: String? = null,
    val kind: String,
    val paise: Int,
    val taxable: Boolean,
)
