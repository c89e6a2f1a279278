/*
 * Serializable payload pairing a list of provider transaction IDs with a single status string.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FastagConfirmRequestDto(
    val providerTxnIds: List<String>,
    val status: String,
)
