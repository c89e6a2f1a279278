package `in`.alvedex.core.data

import `in`.alvedex.core.database.trip.TripEntity
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.tracking.GpsSample

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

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
     * Pause and resume first count the time since the last tick, up to [nowEpochMs] (the wall
     * clock, as the ticks use), in the phase that is ending; setWaiting takes no timestamp.
     */
    suspend fun pause(nowEpochMs: Long = System.currentTimeMillis())
    suspend fun resume(addGhost: Boolean, nowEpochMs: Long = System.currentTimeMillis())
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

/**
 * Copies fields by name; a new TripEntity column reaches the snapshot
 * only if it is added here.
 */
internal fun TripEntity.toSnapshot(): TripSnapshot = TripSnapshot(
    id = id,
    status = status,
    fareMode = fareMode,
    ratePerKm = ratePerKm,
    hourlyRate = hourlyRate,
    bookedHours = bookedHours,
    customer = customer,
    vehicleBody = vehicleBody,
    vehiclePlate = vehiclePlate,
    startingPoint = startingPoint,
    note = note,
    startedAtMs = startedAtMs,
    stoppedAtMs = stoppedAtMs,
    billedMeters = billedMeters,
    ghostMeters = ghostMeters,
    elapsedMs = elapsedMs,
    pauseMs = pauseMs,
    waitingChargeOn = waitingChargeOn,
    lastFixAtMs = lastFixAtMs,
    lastSpeedKmh = lastSpeedKmh,
    gpsOk = gpsOk,
    online = online,
    tolls = Json.decodeLines(linesJson),
)
