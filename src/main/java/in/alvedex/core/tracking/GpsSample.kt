package `in`.alvedex.core.tracking

/** One raw fix as the device gives it — no filtering implied. */
data class GpsSample(
    val epochMs: Long,
    val latitude: Double,
    val longitude: Double,
    val accuracyM: Float,
    val speedMps: Float? = null,
    val altitudeM: Double? = null,
)
