/*
 * Holds a single interval string, serialized with kotlinx.serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequestDto(
    val interval: String,
)
