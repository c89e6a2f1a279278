package `in`.alvedex.core.tracking

/**
 * Builds recorded-GPS-shaped traces for tests and offline demos — straight-line walks with
 * optional corruptions injected at known positions. The corrupted variants are derived from
 * the same clean trace.
 */
object TraceFactory {

    const val BengaluruLat = 12.9716
    const val BengaluruLon = 77.5946

    /** A straight walk going east from (lat,lon), sampled every [stepM] metres. */
    fun straight(
        truthMeters: Double,
        stepM: Double = 8.0,
        startMs: Long = 1_700_000_000_000L,
        intervalMs: Long = 1_000L,
        accuracyM: Float = 8f,
        startLat: Double = BengaluruLat,
        startLon: Double = BengaluruLon,
    ): List<GpsSample> {
        // Reported speed matches the spacing: 8 m every 1000 ms gives 8 m/s, and every 500 ms
        // gives 16 m/s.
        val speed = (stepM / (intervalMs / 1000.0)).toFloat()
        val out = mutableListOf<GpsSample>()
        var dist = 0.0
        var i = 0
        // The 1e-3 slack keeps the final step despite float drift. For 80 m at 8 m steps that
        // yields 11 fixes, 0 through 80. A length that is not a multiple of stepM stops short of
        // it.
        while (dist <= truthMeters + 1e-3) {
            val p = Geo.offset(startLat, startLon, eastM = dist, northM = 0.0)
            out += GpsSample(
                epochMs = startMs + i * intervalMs,
                latitude = p.first,
                longitude = p.second,
                accuracyM = accuracyM,
                speedMps = speed,
            )
            dist += stepM
            i++
        }
        return out
    }

    /** Adversarial pass: every [every] fix is shoved by ~±[eastM, northM] metres. */
    fun withJitter(clean: List<GpsSample>, eastM: Double, northM: Double, every: Int = 3): List<GpsSample> =
        clean.mapIndexed { idx, s ->
            if (idx == 0 || idx % every != 0) s
            else {
                // Index 0 is never shifted, so the start stays true. With every = 3, indices 3, 6,
                // 9… each move by the same offset from their clean spot.
                val p = Geo.offset(s.latitude, s.longitude, eastM, northM)
                s.copy(latitude = p.first, longitude = p.second)
            }
        }

    /** One fix with terrible self-reported accuracy. */
    fun withBadAccuracy(clean: List<GpsSample>, at: Int, accuracyM: Float = 80f): List<GpsSample> =
        clean.mapIndexed { i, s ->
            if (i == at) s.copy(accuracyM = accuracyM) else s
        }

    /** A physically impossible jump on one fix (mock/teleport). */
    fun withTeleport(clean: List<GpsSample>, at: Int, lat: Double = 28.6139, lon: Double = 77.2090): List<GpsSample> =
        clean.mapIndexed { i, s ->
            if (i == at) s.copy(latitude = lat, longitude = lon, accuracyM = 12f) else s
        }

    /**
     * Sums consecutive haversine legs. Fewer than two fixes give 0. Jitter or a teleport inflate
     * the total compared with the clean trace.
     */
    fun truthMeters(samples: List<GpsSample>): Double {
        if (samples.size < 2) return 0.0
        return samples.zipWithNext { a, b ->
            Geo.haversineMeters(a.latitude, a.longitude, b.latitude, b.longitude)
        }.sum()
    }
}
