/*
 * Tests DefaultTripHistoryRepository against an in-memory Room database and a local FwServer
 * reached over real HTTP. Saved trips go into the outbox, and sync sends the due rows and pulls
 * the server's trips. The tests cover backoff on failure, replay under the same idempotency key,
 * and merging pulled trips with local rows. They also cover keeping an edit whose upload is still
 * queued, and the archive-and-delete retention sweep.
 */
package `in`.alvedex.core.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.core.database.FwDatabase
import `in`.alvedex.core.database.trip.TripEntity
import `in`.alvedex.core.network.AccessTokenProvider
import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.di.NetworkModule
import `in`.alvedex.core.network.model.DevSessionRequestDto
import `in`.alvedex.core.network.model.UpsertTripRequestDto
import `in`.alvedex.stubs.server.FwServer
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TripHistoryRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), FwDatabase::class.java).build()
    /**
     * Started here and closed in close(). Each test instance gets its own server.
     */
    private val server = FwServer().start()
    private val json = NetworkModule.json()
    private val config = ApiConfig(server.baseUrl, enabled = true)
    /**
     * Read by the token provider on every request, so setting or clearing it signs requests in or
     * out without rebuilding the client.
     */
    private var token: String? = null
    private val api = NetworkModule.fwApi(
        config,
        NetworkModule.okHttp(object : AccessTokenProvider { override fun currentToken() = token }),
        json,
    )
    /**
     * Shares one database, config and api with the direct api calls in the tests, so both sides
     * see the same server.
     */
    private val history = DefaultTripHistoryRepository(db.tripDao(), db.outboxDao(), config, api, json)
    private val outbox = db.outboxDao()

    @After
    fun close() {
        server.close()
        db.close()
    }

    /**
     * A one-hour per-km trip ending at stoppedAt. clientUpdatedAtMs equals the stop time, which is
     * the value sync and the sweep tests work from.
     */
    private fun trip(id: String, stoppedAt: String): HistoryTrip {
        val stop = Instant.parse(stoppedAt).toEpochMilli()
        return HistoryTrip(
            id, "MG Road", "Airport", "", "", "", 50_000, false, "per_km", 12_000.0, stop - 3_600_000, stop,
            3_600_000, 0, "Ravi", "Sedan", "KA01AB1234", "", "", "", emptyList(), clientUpdatedAtMs = stop,
        )
    }

    /**
     * A trip as another client would upload it. The fare of 21_000 paise is what the pull test
     * expects on the merged local row.
     */
    private fun upload(localId: String) = UpsertTripRequestDto(
        localId = localId, fareMode = "per_km", pickup = "Indiranagar", drop = "Koramangala", billedMeters = 6_000,
        elapsedMs = 1_200_000, pauseMs = 0, farePaise = 21_000, invoiced = false, startedAt = "2026-03-02T09:00:00Z",
        stoppedAt = "2026-03-02T09:20:00Z", clientUpdatedAt = "2026-03-02T09:20:00Z",
    )

    @Test
    fun failedUploadsBackOffAndRetryUnderTheirKey() = runBlocking {
        // A fixed instant, so every due time below is an exact offset.
        val now = 1_800_000_000_000L
        history.record(trip("t1", "2026-03-01T10:00:00Z"))
        // Recording queues one outbox row. Its key and payload are kept to replay the upload by
        // hand later.
        val queued = outbox.due(now, 20).single()

        // Not signed in: the server answers 401, and the row waits 10 s under the server's message.
        history.sync(now)
        // The first failure sets attempts to 1 and makes the row due only 10 s later.
        val failed = outbox.due(now + 10_000, 20).single()
        assertEquals(1, failed.attempts)
        assertEquals(now + 10_000, failed.nextAttemptAtMs)
        assertEquals("Sign in again to continue.", failed.lastError)
        // 9 s is still before the due time, so the attempt count is unchanged.
        history.sync(now + 9_000) // not due yet: nothing is sent
        assertEquals(1, outbox.due(now + 10_000, 20).single().attempts)
        // With the server closed, the next sync fails on connection, not with an HTTP status.
        server.close()
        history.sync(now + 10_000) // unreachable: the second attempt waits 20 s
        // The second wait is 20 s, twice the first: the row is next due at 10_000 + 20_000 =
        // 30_000 ms after now.
        assertEquals(now + 30_000, outbox.due(Long.MAX_VALUE, 20).single().nextAttemptAtMs)

        // The first upload reached a server whose reply was lost; the retry, under the same key,
        // gets that reply back instead of a conflict.
        val back = FwServer().start()
        val retryApi = NetworkModule.fwApi(
            ApiConfig(back.baseUrl, true), NetworkModule.okHttp(object : AccessTokenProvider { override fun currentToken() = token }), json,
        )
        token = retryApi.devSession(DevSessionRequestDto("device-1")).accessToken
        // Sends the queued payload under the queued key directly, standing for an upload whose
        // reply never came back.
        val stored = retryApi.upsertTrip(queued.idempotencyKey, json.decodeFromString(UpsertTripRequestDto.serializer(), queued.payloadJson))
        // A new repository pointed at the second server sends the row once it is due. The repeated
        // key makes the server return its stored result.
        DefaultTripHistoryRepository(db.tripDao(), outbox, ApiConfig(back.baseUrl, true), retryApi, json).sync(now + 30_000)
        back.close()
        // A success clears the row from the outbox entirely.
        assertEquals(emptyList<Any>(), outbox.due(Long.MAX_VALUE, 20))
        // The local row takes the server's updatedAt from the replayed reply, the same one the
        // manual upload received.
        assertEquals(stored.updatedAt, db.tripDao().byId("t1")!!.serverUpdatedAt)
    }

    @Test
    fun pulledTripsMergeWithoutReopeningOrClosingLocalTrips() = runBlocking {
        // A signed-in session that the pull below needs.
        token = api.devSession(DevSessionRequestDto("device-2")).accessToken
        // Exists only on the server, so the pull must create it locally.
        api.upsertTrip("other-device", upload("from-elsewhere"))
        // The server copy of a trip that is still open locally.
        api.upsertTrip("live", upload("live-1"))
        // A local trip in status "active". The history list must not show it, and the pull must
        // not mark it stopped.
        db.tripDao().insert(
            TripEntity("live-1", "active", "per_km", 20, 250, 0, "", "Sedan", "", "MG Road", "", 1_000, 1_000),
        )

        // The outbox is empty here, so this sync only pulls.
        history.sync(1_800_000_000_000L)
        // Only the trip from elsewhere is listed. The open local trip stays out of history.
        assertEquals(listOf("from-elsewhere"), history.observe().first().map { it.id })
        val live = db.tripDao().byId("live-1")!!
        // The pull leaves the status open but copies the server's fare and updatedAt onto the row.
        assertEquals("active", live.status)
        assertEquals(21_000L, live.farePaise)
        assertNotNull(live.serverUpdatedAt)
    }

    @Test
    fun aPullKeepsALocalEditWhoseUploadIsStillQueued() = runBlocking {
        token = api.devSession(DevSessionRequestDto("device-3")).accessToken
        // Saved and synced while signed in, so the server holds this first version.
        val saved = trip("t3", "2026-03-01T10:00:00Z")
        history.record(saved)
        history.sync(saved.clientUpdatedAtMs)
        // Edited a minute after the server's copy; signed out, its upload fails and waits 10 s.
        val now = db.tripDao().byId("t3")!!.clientUpdatedAtMs + 60_000
        // Signs out so that the edit's upload fails and is rescheduled 10 s ahead.
        token = null
        history.record(saved.copy(farePaise = 65_000, invoiced = true, clientUpdatedAtMs = now))
        history.sync(now)
        token = api.devSession(DevSessionRequestDto("device-3")).accessToken
        // Signed in again before the retry is due: the pull brings the server's older copy.
        history.sync(now + 1_000)
        val row = history.observe().first().single()
        // The pulled copy does not overwrite fields whose change is still waiting in the outbox.
        assertEquals(65_000L to true, row.farePaise to row.invoiced)
        // The queued edit is still there, to be sent on a later sync.
        assertEquals(1, outbox.due(Long.MAX_VALUE, 20).size)
    }

    @Test
    fun sweepArchivesAfterSixCalendarMonthsAndDeletesAfterTwentyFour() = runBlocking {
        // Six calendar months before 31 Aug is 28 Feb (UTC), so a trip of 1 Mar, 183 days back, stays.
        history.record(trip("recent", "2026-03-01T10:00:00Z"))
        // Just past the six-month cutoff, so it is archived.
        history.record(trip("old", "2026-02-27T10:00:00Z"))
        // Archived but kept, since it falls just inside the 24-month limit.
        history.record(trip("older", "2024-09-01T10:00:00Z"))
        // A day or two past the 24-month limit, so the row is deleted.
        history.record(trip("oldest", "2024-08-30T10:00:00Z"))
        // Each record queued its own row under a distinct key.
        assertEquals(4, outbox.due(Long.MAX_VALUE, 20).map { it.idempotencyKey }.toSet().size)

        history.sweep(Instant.parse("2026-08-31T12:00:00Z").toEpochMilli())
        // observe lists only trips that are still visible. Archived rows stay in the table with
        // visibility "archived".
        assertEquals(listOf("recent"), history.observe().first().map { it.id })
        assertEquals("archived", db.tripDao().byId("old")!!.visibility)
        assertEquals("archived", db.tripDao().byId("older")!!.visibility)
        assertNull(db.tripDao().byId("oldest"))
    }
}
