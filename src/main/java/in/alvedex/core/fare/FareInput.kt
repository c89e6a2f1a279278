package `in`.alvedex.core.fare

/**
 * Everything fare-relevant about one finished trip, as the engine consumes it.
 *
 * @param billedMeters billed distance; ignored in PerHour mode.
 * @param elapsedMs trip time.
 * @param pauseMs waiting time; only billed when [waitingChargeOn].
 * @param waitingChargeOn applies the waiting rate.
 * @param startedAtEpochMs / [endedAtEpochMs] trip window for the night surcharge.
 * @param timeZone IANA zone for the night window.
 * @param extras tolls / extra charges on the trip.
 */
data class FareInput(
    val billedMeters: Long,
    val elapsedMs: Long,
    val pauseMs: Long,
    val waitingChargeOn: Boolean,
    val startedAtEpochMs: Long,
    val endedAtEpochMs: Long,
    val timeZone: String = "Asia/Kolkata",
    val extras: List<FareExtra> = emptyList(),
)
