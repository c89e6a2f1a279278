package `in`.alvedex.core.tracking

/** What the tracker did with a sample, and what it now believes. */
data class IngestResult(
    val accepted: Boolean,
    val reason: RejectReason?,
    val billedDeltaM: Double,
    val ghostDeltaM: Double,
    val billedMeters: Double,
    val ghostMeters: Double,
    val impliedSpeedMps: Double?,
)
