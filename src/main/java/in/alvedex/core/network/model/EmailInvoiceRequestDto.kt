/*
 * Serializable request body with one required string field, to.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails when to is absent, since it has no default.
 */
@Serializable
data class EmailInvoiceRequestDto(
    val to: String,
)
