/*
 * Serializable response body pairing a source string with a list of toll records.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FastagLookupResponseDto(
    val source: String,
    val tolls: List<FastagTollDto>,
)
