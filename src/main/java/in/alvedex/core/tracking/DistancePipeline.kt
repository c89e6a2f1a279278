package `in`.alvedex.core.tracking

/**
 * Feed it every GPS sample as it arrives and it incrementally builds two ledgers:
 *
 *  - [billedMeters]: distance that accrued **outside** a pause — the money meter.
 *  - [ghostMeters]:  distance that accrued **inside** a pause. It is either added to the
 *    bill on [addGhostToBilled] or discarded with [dropGhost].
 *
 * The pipeline is immutable-config + mutable-state and touches no Android APIs.
 */
class DistancePipeline(
    private val config: FilterConfig = FilterConfig.Default,
    billedMeters: Double = 0.0,
    ghostMeters: Double = 0.0,
    lastAccepted: GpsSample? = null,
) {
    /**
     * Constructor values let a pipeline resume from saved totals and anchor.
     */
    var billedMeters: Double = billedMeters
        private set

    var ghostMeters: Double = ghostMeters
        private set

    var lastAccepted: GpsSample? = lastAccepted
        private set

    /**
     * Offer one raw fix. [billing] says which bucket any valid delta is credited to:
     * distance observed while [TripBilling.Paused] becomes "ghost" mileage.
     */
    fun ingest(
        sample: GpsSample,
        billing: TripBilling,
        nowEpochMs: Long = sample.epochMs,
    ): IngestResult {
        // 1. Accuracy gate — reject vague fixes.
        if (sample.accuracyM > config.maxAccuracyM) {
            return reject(RejectReason.Accuracy)
        }
        // 2. Staleness gate — reject cached/old fixes.
        if (nowEpochMs - sample.epochMs > config.maxSampleAgeMs) {
            return reject(RejectReason.Stale)
        }
        // Both gates above run before the anchor is read, so a vague or stale fix can never become
        // the anchor.
        val anchor = lastAccepted
        if (anchor == null) {
            // First valid fix establishes the start point; no distance yet.
            lastAccepted = sample
            return IngestResult(
                accepted = true,
                reason = null,
                billedDeltaM = 0.0,
                ghostDeltaM = 0.0,
                billedMeters = billedMeters,
                ghostMeters = ghostMeters,
                impliedSpeedMps = sample.speedMps?.toDouble(),
            )
        }

        val dtMs = sample.epochMs - anchor.epochMs
        // This also keeps the speed division below from dividing by zero or going negative.
        if (dtMs <= 0) {
            // Duplicate or out-of-order timestamp.
            return reject(RejectReason.Duplicate)
        }

        val distance = Geo.haversineMeters(
            anchor.latitude, anchor.longitude, sample.latitude, sample.longitude
        )
        // Dedupe: too little displacement in too little time is a duplicate, not movement.
        if (dtMs < config.minIntervalMs && distance < config.minDisplacementM) {
            return reject(RejectReason.Duplicate)
        }

        // For example, 40 m over 2000 ms gives 20 m/s.
        val derivedSpeedMps = distance / (dtMs / 1000.0)
        // 3. Jump gate — geographically impossible leap.
        if (derivedSpeedMps > config.maxSpeedMps) {
            // Rejected fixes leave the anchor in place, so the next fix is measured from the last
            // accepted one.
            return reject(RejectReason.Jump, speedMps = derivedSpeedMps)
        }
        // 4. Stationary gate: sub-displacement drift is stationarity, not miles.
        if (distance < config.minDisplacementM) {
            // The anchor stays put, so slow movement adds up against it and is credited once it
            // passes minDisplacementM.
            return reject(RejectReason.Stationary, speedMps = derivedSpeedMps)
        }

        // 5. Valid movement — advance the anchor and credit the active bucket.
        lastAccepted = sample
        var billedDelta = 0.0
        var ghostDelta = 0.0
        when (billing) {
            TripBilling.Running -> {
                billedDelta = distance
                billedMeters += distance
            }
            TripBilling.Paused -> {
                ghostDelta = distance
                ghostMeters += distance
            }
        }
        return IngestResult(
            accepted = true,
            reason = null,
            billedDeltaM = billedDelta,
            ghostDeltaM = ghostDelta,
            billedMeters = billedMeters,
            ghostMeters = ghostMeters,
            impliedSpeedMps = derivedSpeedMps,
        )
    }

    /** Fold all accrued ghost miles into the chargeable total. */
    fun addGhostToBilled() {
        // Ghost is zeroed right after, so a repeated call adds nothing more.
        billedMeters += ghostMeters
        ghostMeters = 0.0
    }

    /** Discard accrued ghost miles. */
    fun dropGhost() {
        ghostMeters = 0.0
    }

    private fun reject(reason: RejectReason, speedMps: Double? = null): IngestResult = IngestResult(
        accepted = false,
        reason = reason,
        billedDeltaM = 0.0,
        ghostDeltaM = 0.0,
        billedMeters = billedMeters,
        ghostMeters = ghostMeters,
        impliedSpeedMps = speedMps,
    )
}
