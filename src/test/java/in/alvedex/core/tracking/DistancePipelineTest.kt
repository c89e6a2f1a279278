/*
 * Drives DistancePipeline with synthetic fixes laid out due east of one point, checking each
 * rejection gate and how billed and ghost distance build up. A rejected fix never replaces the
 * anchor that later distances are measured from. The billing state passed with each fix, Running
 * or Paused, decides which total its delta goes to.
 */
package `in`.alvedex.core.tracking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DistancePipelineTest {
    private val t0 = 1_700_000_000_000L

    /** A fix [eastM] metres east of the start, taken [atS] seconds after t0. */
    private fun fix(eastM: Double, atS: Double, accuracy: Float = 5f): GpsSample {
        val (lat, lon) = Geo.offset(TraceFactory.BengaluruLat, TraceFactory.BengaluruLon, eastM, 0.0)
        // Seconds after t0 become epoch milliseconds, so 0.3 s is 300 ms after the start.
        return GpsSample((t0 + atS * 1000).toLong(), lat, lon, accuracy)
    }

    @Test
    fun eachGateRejectsWithItsReasonAndKeepsTheAnchor() {
        val p = DistancePipeline()
        val run = TripBilling.Running
        assertEquals(RejectReason.Accuracy, p.ingest(fix(0.0, 0.0, accuracy = 31f), run).reason)
        // Against the given clock this fix is 120,001 ms old, just past two minutes.
        assertEquals(RejectReason.Stale, p.ingest(fix(0.0, 0.0), run, nowEpochMs = t0 + 120_001).reason)
        // Neither rejected fix became the anchor: the first good one does, with no distance.
        val first = p.ingest(fix(0.0, 0.0), run)
        assertTrue(first.accepted)
        assertNull(first.reason)
        assertEquals(0.0, first.billedDeltaM, 0.0)

        assertEquals(RejectReason.Duplicate, p.ingest(fix(10.0, 0.0), run).reason)
        // A fix 300 ms after the anchor is a duplicate too, like one with the anchor's own
        // timestamp.
        assertEquals(RejectReason.Duplicate, p.ingest(fix(1.0, 0.3), run).reason)
        val jump = p.ingest(fix(1_000.0, 1.0), run)
        assertEquals(RejectReason.Jump, jump.reason)
        // 1,000 m in the 1 s since the anchor gives an implied speed of about 1,000 m/s.
        assertEquals(1_000.0, jump.impliedSpeedMps!!, 1.0)
        // 2 m in 5 s from the anchor is too little movement to count.
        assertEquals(RejectReason.Stationary, p.ingest(fix(2.0, 5.0), run).reason)

        // Slow creep is measured from the anchor, so it counts once past 3 m.
        val creep = p.ingest(fix(4.0, 10.0), run)
        assertTrue(creep.accepted)
        assertEquals(4.0, creep.billedDeltaM, 0.01)
        assertEquals(4.0, p.billedMeters, 0.01)
    }

    @Test
    fun pausedDistanceIsGhostUntilAddedOrDropped() {
        val p = DistancePipeline()
        p.ingest(fix(0.0, 0.0), TripBilling.Running)
        p.ingest(fix(100.0, 10.0), TripBilling.Running)
        val ghost = p.ingest(fix(150.0, 20.0), TripBilling.Paused)
        assertEquals(0.0, ghost.billedDeltaM, 0.0)
        assertEquals(50.0, ghost.ghostDeltaM, 0.01)
        assertEquals(100.0, p.billedMeters, 0.01)

        p.addGhostToBilled()
        assertEquals(150.0, p.billedMeters, 0.01)
        assertEquals(0.0, p.ghostMeters, 0.0)

        p.ingest(fix(200.0, 30.0), TripBilling.Paused)
        p.dropGhost()
        assertEquals(150.0, p.billedMeters, 0.01)
        assertEquals(0.0, p.ghostMeters, 0.0)
    }
}
