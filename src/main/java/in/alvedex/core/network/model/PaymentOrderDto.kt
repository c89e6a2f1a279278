/*
 * Serializable payment order payload, with the amount held as an integer count of paise.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * keyId may be missing from the payload, and deserialization then leaves it null.
 */
@Serializable data class PaymentOrderDto(
    val id: String,
    val providerOrderId: String,
    val amountPaise: Int,
    val currency: String,
    val interval: String,
    val status: String,
    val mock: Boolean,
    val keyId: String? = null,
)
