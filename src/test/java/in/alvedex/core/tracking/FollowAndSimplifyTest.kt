package `in`.alvedex.core.tracking

import org.junit.Assert.assertEquals
import org.junit.Test

class FollowAndSimplifyTest {
    private val gps = LatLon(12.0, 77.0)
    private val cell = LatLon(12.1, 77.1)
    private val older = LatLon(12.2, 77.2)

    @Test
    fun liveFollowPrefersAFreshPreciseFixThenTheNewerCoarseOne() {
        val follow = LiveFollow()
        follow.onLocation(preciseFix = true, point = gps, fixAtMs = 1_000, nowMs = 1_000)
        follow.onLocation(preciseFix = false, point = cell, fixAtMs = 5_000, nowMs = 5_000)
        // A late coarse reading older than the held one is ignored.
        follow.onLocation(preciseFix = false, point = older, fixAtMs = 4_000, nowMs = 5_000)
        assertEquals(gps, follow.current(9_000)) // 8 s old: still fresh, inclusive
        assertEquals(cell, follow.current(9_001))

        val staleGps = LiveFollow()
        staleGps.onLocation(preciseFix = false, point = cell, fixAtMs = 1_000, nowMs = 1_000)
        staleGps.onLocation(preciseFix = true, point = gps, fixAtMs = 2_000, nowMs = 2_000)
        // GPS has lapsed but the coarse fix is older still, so the GPS point stays.
        assertEquals(gps, staleGps.current(60_000))
        staleGps.reset()
        assertEquals(older, staleGps.current(60_000, fallback = older))
    }

    @Test
    fun simplifiedDropsPointsCloserThanTheStepAndKeepsBothEnds() {
        fun east(m: Double) = Geo.offset(12.0, 77.0, m, 0.0).let { LatLon(it.first, it.second) }
        val line = listOf(0.0, 5.0, 10.0, 15.0, 20.0, 25.0, 30.0).map(::east)
        assertEquals(listOf(east(0.0), east(15.0), east(30.0)), line.simplified())
        // The end is kept even when it lies within the step of the last kept point.
        assertEquals(listOf(east(0.0), east(13.0), east(20.0)), listOf(0.0, 13.0, 20.0).map(::east).simplified())
    }
}
