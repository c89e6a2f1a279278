package `in`.alvedex.core.tracking

/**
 * Merge a coarse cell/network fix with GPS and elect the point the map camera should
 * follow:
 *
 * - While a recent precise (GPS) fix exists, it wins.
 * - If the precise fix has gone stale, follow the coarse point if it is newer.
 * - Per-source timestamps: a late-arriving *older* coarse reading must not overwrite a
 *   newer one that already came in. Neither must an older fix of the same precision.
 *
 * Pure Kotlin, no Android types.
 */
class LiveFollow(private val freshMs: Long = 8_000L) {

    private data class Sample(val point: LatLon, val atMs: Long)

    private var coarse: Sample? = null
    private var precise: Sample? = null

    /** Feed every GPS/network/coarse fix. Returns the point to follow, or [point] if none is known. */
    fun onLocation(preciseFix: Boolean, point: LatLon, fixAtMs: Long, nowMs: Long): LatLon {
        // A fix is ranked by its own capture time, not by when it arrives, so late deliveries are
        // ordered correctly.
        val sample = Sample(point, fixAtMs)
        if (preciseFix) {
            val held = precise
            // Keep the newest fix per source by capture time.
            if (held == null || fixAtMs >= held.atMs) precise = sample
        } else {
            val held = coarse
            // Using >= lets a fix with the same capture time replace the held one.
            if (held == null || fixAtMs >= held.atMs) coarse = sample
        }
        return current(nowMs) ?: point
    }

    /** The point to follow now, or [fallback] if nothing has fixed yet. */
    fun current(nowMs: Long, fallback: LatLon? = null): LatLon? {
        val gps = precise
        val cell = coarse
        return when {
            // Inclusive boundary: with freshMs 8000, a GPS fix captured at 1000 still wins at now
            // 9000.
            gps != null && nowMs - gps.atMs <= freshMs -> gps.point
            // GPS has lapsed — follow the coarse point rather than freeze in place.
            cell != null && (gps == null || cell.atMs > gps.atMs) -> cell.point
            gps != null -> gps.point // nothing newer; the stale GPS fix is all we have
            cell != null -> cell.point
            else -> fallback
        }
    }

    /**
     * After this, the next fix of either kind is accepted whatever its age.
     */
    fun reset() {
        coarse = null
        precise = null
    }
}
