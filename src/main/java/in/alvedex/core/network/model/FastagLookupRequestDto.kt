/*
 * Serializable request body: a vehicle registration, start and end times as strings, and an
 * optional trip identifier defaulting to null.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FastagLookupRequestDto(
    val vehicleRegNo: String,
    val startedAt: String,
    val endedAt: String,
    val tripLocalId: String? = null,
)
