/*
 * Serializable response body whose only content is a list of toll records.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FastagConfirmResponseDto(val tolls: List<FastagTollDto>)
