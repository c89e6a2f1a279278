package `in`.alvedex.core.data

import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.tracking.GpsSample

import kotlinx.coroutines.flow.Flow

/** Ride lifecycle operations. */
interface TripRepository {
    /** The currently open trip. */
    val openTrip: Flow<TripSnapshot?>

    /** Start a ride described by [command] within [session]. */
    suspend fun start(command: StartTripCommand, session: SessionState): StartTripResult

    /** Wall-clock heartbeat for the live timer. */
    suspend fun tickClock(nowEpochMs: Long)

    /** Feeds a GPS fix; [nowEpochMs] defaults to the fix's own time. */
    suspend fun ingest(sample: GpsSample, nowEpochMs: Long = sample.epochMs)

    /** Reports GPS and network availability. */
    suspend fun setSignal(gpsOk: Boolean, online: Boolean)

    /**
     * Unlike tickClock, ingest and stop, these take no timestamp.
     */
    suspend fun pause()
    suspend fun resume(addGhost: Boolean)
    suspend fun setWaiting(on: Boolean)

    /** Keeps the tolls added during the open trip, so they outlive the screen that added them. */
    suspend fun setTolls(tolls: List<HistoryLine>)
    /**
     * A null result must be handled by callers.
     */
    suspend fun stop(nowEpochMs: Long): TripSnapshot?

    /** Snapshot of the open trip. */
    suspend fun openTrip(): TripSnapshot?

    /** Live trace for one trip. */
    fun observeTrace(tripId: String): Flow<TripTrace>
}
