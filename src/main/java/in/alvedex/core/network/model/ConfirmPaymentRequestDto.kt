/*
 * Holds an order ID, payment ID and signature as strings, serialized with kotlinx.serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmPaymentRequestDto(
    val orderId: String,
    val paymentId: String,
    val signature: String,
)
