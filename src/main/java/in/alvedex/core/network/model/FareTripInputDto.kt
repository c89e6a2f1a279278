/*
 * Serializable trip data: billed meters, elapsed and paused milliseconds, waiting-charge flag,
 * start and end epoch milliseconds, and a time zone defaulting to Asia/Kolkata.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FareTripInputDto(
    val billedMeters: Int,
    val elapsedMs: Int,
    val pauseMs: Int,
    val waitingChargeOn: Boolean,
    val startedAtEpochMs: Long,
    val endedAtEpochMs: Long,
    val timeZone: String = "Asia/Kolkata",
)
