package `in`.alvedex.core.data

/** Immutable summary of a live trip: tariff, parties, timers and two separate
 *  distance counters.
 *
 *  - [billedMeters]: distance that is charged on the meter.
 *  - [ghostMeters]: distance that is logged but kept apart from the billed
 *    distance. */
data class TripSnapshot(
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
    val stoppedAtMs: Long?,
    val billedMeters: Double,
    val ghostMeters: Double,
    val elapsedMs: Long,
    val pauseMs: Long,
    val waitingChargeOn: Boolean,
    val lastFixAtMs: Long?,
    val lastSpeedKmh: Int,
    val gpsOk: Boolean,
    val online: Boolean,
    /** Tolls added during the trip (plaza and amount), kept in the row's lines until the invoice. */
    val tolls: List<HistoryLine> = emptyList(),
)
