/*
 * Drives DefaultTripRepository over an in-memory Room database through one trip's whole life. The
 * test covers the entitlement and single-open-trip checks on start and GPS fix ingestion with an
 * accuracy rejection. It also covers a rebuild from stored state, pause and resume with ghost
 * distance, and the totals written on stop.
 */
package `in`.alvedex.core.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.core.database.FwDatabase
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.tracking.Geo
import `in`.alvedex.core.tracking.GpsSample
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultTripRepositoryTest {
    /**
     * A new in-memory database for each test instance, closed in close().
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), FwDatabase::class.java).build()
    private val dao = db.tripDao()
    /**
     * A fixed base instant. Trip start and every fix and clock time are offsets from it.
     */
    private val t0 = 1_760_000_000_000L

    @After
    fun close() = db.close()

    /**
     * A per-km start command stamped at t0, so elapsed and pause totals are measured from t0.
     */
    private fun command(id: String) = StartTripCommand(id, "per_km", 20, 250, 0, "Ravi", "Sedan", "KA01AB1234", "MG Road", "", t0)

    /**
     * Places a fix eastM metres due east of one fixed origin, so the distance between two fixes is
     * the difference of their eastM values.
     */
    private fun fix(eastM: Double, atMs: Long, accuracy: Float = 5f): GpsSample {
        val (lat, lon) = Geo.offset(12.97, 77.59, eastM, 0.0)
        return GpsSample(t0 + atMs, lat, lon, accuracy)
    }

    @Test
    fun startIngestPauseResumeStopRoundTrip() = runBlocking {
        var repo = DefaultTripRepository(dao)
        val trial = SessionState().startTrial(LocalDate.now())
        // An expired trial is refused and opens nothing, which leaves the next call free to start
        // t1.
        assertEquals(StartTripResult.NotEntitled, repo.start(command("t1"), trial.expire()))
        assertTrue(repo.start(command("t1"), trial) is StartTripResult.Started)
        // Only one trip may be open, so a second id is refused while t1 runs.
        assertEquals(StartTripResult.AlreadyOpen, repo.start(command("t2"), trial))

        repo.ingest(fix(0.0, 1_000))
        repo.ingest(fix(100.0, 11_000))
        // 80 m accuracy is too coarse. The fix is stored with reject reason "Accuracy" and adds no
        // distance.
        repo.ingest(fix(100.0, 12_000, accuracy = 80f))
        repo.tickClock(t0 + 60_000)
        // A new repository stands for a restarted process: it rebuilds the meter from the stored row
        // and the last accepted fix.
        repo = DefaultTripRepository(dao)
        // The pause comes from the repository rebuilt from the database.
        repo.pause(t0 + 60_000)
        repo.tickClock(t0 + 120_000)
        // Taken while paused, 50 m past the last accepted fix at 100 m, so it counts as ghost
        // distance and not billed distance.
        repo.ingest(fix(150.0, 130_000))
        assertEquals(50.0, repo.openTrip()!!.ghostMeters, 0.5)
        // addGhost = true folds those 50 m into the billed distance, which gives the 150 m checked
        // at stop.
        repo.resume(addGhost = true, t0 + 120_000)
        repo.tickClock(t0 + 180_000)
        // A second pause adds to the waiting time of the first. It comes 20 s after a tick, which
        // are still driven, and the resume 10 s after one, which are still paused.
        repo.pause(t0 + 200_000)
        // The pause running from 200 s keeps accruing across this tick.
        repo.tickClock(t0 + 240_000)
        repo.resume(addGhost = false, t0 + 250_000)

        val stopped = repo.stop(t0 + 300_000)!!
        assertEquals("stopped", stopped.status)
        assertEquals(t0 + 300_000, stopped.stoppedAtMs)
        assertEquals(150.0, stopped.billedMeters, 0.5)
        // 300 s from start minus 110 s paused. The paused time is 60 s (60 to 120 s) plus 50 s
        // (200 to 250 s).
        assertEquals(190_000L, stopped.elapsedMs)
        assertEquals(110_000L, stopped.pauseMs)
        assertNull(repo.openTrip())
        assertNull(repo.openTrip.first())

        val fixes = dao.fixesFor("t1")
        // Every fix is kept in arrival order, rejected ones included. The fix taken during the
        // pause is tagged "paused".
        assertEquals(listOf(null, null, "Accuracy", null), fixes.map { it.rejectReason })
        assertEquals(listOf("active", "active", "active", "paused"), fixes.map { it.phase })
        val trace = repo.observeTrace("t1").first()
        // Three driven points, as many as the fixes with no reject reason.
        assertEquals(3, trace.driven.size)
        assertEquals(trace.driven.last(), trace.latest)
    }
}
