package `in`.alvedex.core.database.trip

/**
 * Flat snapshot of one trip. Only the fields up to clockAtMs are required. The rest default, so a
 * trip can exist before any GPS fix, billing or invoice. Location fields stay null until set, and
 * linesJson starts as an empty JSON array.
 */
data class TripEntity(
    val id: String,
    val status: String,
    val fareMode: String,
    val ratePerKm: Long,
    val hourlyRate: Long,
    val bookedHours: Int,
    val customer: String,
    val vehicleBody: String,
    val vehiclePlate: String,
    val startingPoint: String,
    val note: String,
    val startedAtMs: Long,
    val clockAtMs: Long,
    val stoppedAtMs: Long? = null,

    // Billing snapshot.
    val billedMeters: Double = 0.0,
    val ghostMeters: Double = 0.0,
    val elapsedMs: Long = 0L,
    val pauseMs: Long = 0L,
    val waitingChargeOn: Boolean = false,

    // GPS session snapshot.
    val lastLat: Double? = null,
    val lastLon: Double? = null,
    val lastAccuracyM: Float? = null,
    val lastFixAtMs: Long? = null,
    val lastSpeedKmh: Int = 0,
    val gpsOk: Boolean = true,
    val online: Boolean = true,

    val dropPoint: String = "",

    // Invoice state; linesJson holds the invoice lines as a JSON array.
    val invoiced: Boolean = false,
    val farePaise: Long = 0L,
    val linesJson: String = "[]",
    val invoiceNumber: String? = null,

    // Sync state.
    val visibility: String = "active",
    val clientUpdatedAtMs: Long = 0L,
    val serverUpdatedAt: String? = null,

    // Display strings.
    val meta: String = "",
    val pickupFull: String = "",
    val dropFull: String = "",
    val pickedUpLabel: String = "",
    val droppedLabel: String = "",
    val mapChip: String = "",
)
