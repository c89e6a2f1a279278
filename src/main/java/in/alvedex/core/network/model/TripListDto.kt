/*
 * Serializable page of trips; nextCursor becomes null when the payload omits it.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TripListDto(
    val trips: List<TripDto>,
    val nextCursor: String? = null,
)
