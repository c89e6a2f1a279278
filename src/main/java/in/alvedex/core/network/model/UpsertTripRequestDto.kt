/*
 * Holds one trip's route, vehicle, fare, timing, invoice and timestamp values, plus nested fare
 * lines, as a serializable upsert request body.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, properties with defaults may be absent but the rest are required; by default,
 * properties equal to their defaults are left out when encoding.
 */
@Serializable
data class UpsertTripRequestDto(
    val localId: String,
    val fareMode: String,
    val pickup: String,
    val drop: String,
    val customer: String = "",
    val vehicleBody: String = "",
    val vehiclePlate: String = "",
    val billedMeters: Int,
    val elapsedMs: Int,
    val pauseMs: Int,
    val farePaise: Int,
    val invoiced: Boolean,
    val invoiceNumber: String? = null,
    val startedAt: String,
    val stoppedAt: String,
    val clientUpdatedAt: String,
    val baseUpdatedAt: String? = null,
    val lines: List<TripLineDto> = emptyList(),
    val meta: String = "",
    val pickupFull: String = "",
    val dropFull: String = "",
    val pickedUpLabel: String = "",
    val droppedLabel: String = "",
    val mapChip: String = "",
)
