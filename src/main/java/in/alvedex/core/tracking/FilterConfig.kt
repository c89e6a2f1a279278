package `in`.alvedex.core.tracking

/** Tunable thresholds for the anti-spoofing pipeline. */
data class FilterConfig(
    /** Reject fixes worse than this horizontal accuracy. */
    val maxAccuracyM: Float = 30f,
    /** Implied speed above this between consecutive fixes is a geographic impossibility. */
    val maxSpeedMps: Double = 50.0,
    /** Below this displacement we treat motion as jitter / stationary, not real miles. */
    val minDisplacementM: Double = 3.0,
    /** Fixes arriving closer than this (with tiny displacement) are deduped, not charged. */
    val minIntervalMs: Long = 500,
    /** Fixes older than this are stale/cached and must not advance the meter. */
    val maxSampleAgeMs: Long = 120_000,
) {
    companion object {
        /**
         * With these defaults, 50 m/s is 180 km/h, and a fix over two minutes old is stale.
         */
        val Default = FilterConfig()
    }
}
