package `in`.alvedex.core.data

/**
 * A trip as the history screen renders it: pickup/drop labels with their full
 * lines alongside, a prebuilt meta line and map chip, and amounts kept in paise.
 */
data class HistoryTrip(
    val id: String,
    val pickup: String,
    val drop: String,
    val pickupFull: String,
    val dropFull: String,
    val meta: String,
    /** Fare amount in paise. */
    val farePaise: Long,
    val invoiced: Boolean,
    val fareMode: String,
    val billedMeters: Double,
    val startedAtMs: Long,
    val stoppedAtMs: Long,
    val elapsedMs: Long,
    val pauseMs: Long,
    val customer: String,
    val vehicleBody: String,
    val vehiclePlate: String,
    val pickedUpLabel: String,
    val droppedLabel: String,
    val mapChip: String,
    val lines: List<HistoryLine>,
    val invoiceNumber: String? = null,
    /** Defaults to "active". */
    val visibility: String = "active",
    val serverUpdatedAt: String? = null,
    val clientUpdatedAtMs: Long = 0L,
)
