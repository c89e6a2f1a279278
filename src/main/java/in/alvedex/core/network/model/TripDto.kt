package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/** Only invoiceNumber may be missing from the payload; every other field is required. */
@Serializable
data class TripDto(
    val id: String,
    val localId: String,
    val visibility: String,
    val fareMode: String,
    val pickup: String,
    val drop: String,
    val customer: String,
    val vehicleBody: String,
    val vehiclePlate: String,
    val billedMeters: Int,
    val elapsedMs: Int,
    val pauseMs: Int,
    val farePaise: Int,
    val invoiced: Boolean,
    val invoiceNumber: String? = null,
    val startedAt: String,
    val stoppedAt: String,
    val updatedAt: String,
    val lines: List<TripLineDto>,
    val meta: String,
    val pickupFull: String,
    val dropFull: String,
    val pickedUpLabel: String,
    val droppedLabel: String,
    val mapChip: String,
)
