package `in`.alvedex.core.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.core.database.FwDatabase
import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.di.NetworkModule
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripHistorySweepTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), FwDatabase::class.java).build()

    @After
    fun close() = db.close()

    private fun trip(id: String, stoppedAt: String): HistoryTrip {
        val stop = Instant.parse(stoppedAt).toEpochMilli()
        return HistoryTrip(
            id, "MG Road", "Airport", "", "", "", 50_000, false, "per_km", 12_000.0, stop - 3_600_000, stop,
            3_600_000, 0, "Ravi", "Sedan", "KA01AB1234", "", "", "", emptyList(), clientUpdatedAtMs = stop,
        )
    }

    @Test
    fun sweepArchivesAfterSixCalendarMonthsAndDeletesAfterTwentyFour() = runBlocking {
        val json = NetworkModule.json()
        val config = ApiConfig("http://localhost/", enabled = false)
        val history = DefaultTripHistoryRepository(
            db.tripDao(), db.outboxDao(), config, NetworkModule.fwApi(config, OkHttpClient(), json), json,
        )
        // Six calendar months before 31 Aug is 28 Feb (UTC), so a trip of 1 Mar, 183 days back, stays.
        history.record(trip("recent", "2026-03-01T10:00:00Z"))
        history.record(trip("old", "2026-02-27T10:00:00Z"))
        history.record(trip("older", "2024-09-01T10:00:00Z"))
        history.record(trip("oldest", "2024-08-30T10:00:00Z"))
        assertEquals(4, db.outboxDao().due(Long.MAX_VALUE, 20).map { it.idempotencyKey }.toSet().size)

        history.sweep(Instant.parse("2026-08-31T12:00:00Z").toEpochMilli())
        assertEquals(listOf("recent"), history.observe().first().map { it.id })
        assertEquals("archived", db.tripDao().byId("old")!!.visibility)
        assertEquals("archived", db.tripDao().byId("older")!!.visibility)
        assertNull(db.tripDao().byId("oldest"))
    }
}
