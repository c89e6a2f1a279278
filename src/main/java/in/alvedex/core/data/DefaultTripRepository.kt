package `in`.alvedex.core.data

import `in`.alvedex.core.database.trip.GpsFixEntity
import `in`.alvedex.core.database.trip.TripDao
import `in`.alvedex.core.database.trip.TripEntity
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.network.model.TripLineDto
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import `in`.alvedex.core.tracking.DistancePipeline
import `in`.alvedex.core.tracking.GpsSample
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.core.tracking.TripBilling
import `in`.alvedex.core.tracking.simplified

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * [TripRepository] backed by [TripDao].
 *
 * Concurrency: a single [Mutex] serializes every mutation of the open row.
 * Each fix is persisted together with the recomputed meters.
 *
 * The distance engine ([DistancePipeline]) is rebuilt from the persisted row
 * plus the last accepted fix whenever the open trip changes, which also
 * covers a restart mid-trip.
 */
@Singleton
class DefaultTripRepository @Inject constructor(
    private val dao: TripDao,
) : TripRepository {

    private val lock = Mutex()
    private var pipeline: DistancePipeline? = null
    private var pipelineTripId: String? = null

    override val openTrip: Flow<TripSnapshot?> =
        dao.observeOpen().map { it?.toSnapshot() }

    override fun observeTrace(tripId: String): Flow<TripTrace> {
        if (tripId.isBlank()) return flowOf(TripTrace.empty)
        // The path is built from accepted fixes only; the current position
        // follows the latest fix and falls back to the end of the path.
        return combine(
            dao.observeAcceptedPath(tripId),
            dao.observeLatestFix(tripId),
        ) { accepted, latest ->
            val path = accepted.map { LatLon(it.latitude, it.longitude) }.simplified()
            // The latest fix may be a rejected one, so the position can differ from the path's
            // end.
            val position = latest.firstOrNull()
                ?.let { LatLon(it.latitude, it.longitude) } ?: path.lastOrNull()
            TripTrace(path, position)
        }
    }

    override suspend fun openTrip(): TripSnapshot? =
        dao.openTrip()?.toSnapshot()

    override suspend fun start(command: StartTripCommand, session: SessionState): StartTripResult =
        lock.withLock {
            // Entitlement is checked before the open-trip check, so an unentitled session gets
            // NotEntitled even when a trip is open.
            if (!session.canStartTrip) return@withLock StartTripResult.NotEntitled
            if (dao.openTrip() != null) return@withLock StartTripResult.AlreadyOpen

            val entity = TripEntity(
                id = command.id,
                status = StatusActive,
                fareMode = command.fareMode,
                ratePerKm = command.ratePerKm,
                hourlyRate = command.hourlyRate,
                bookedHours = command.bookedHours,
                customer = command.customer,
                vehicleBody = command.vehicleBody,
                vehiclePlate = command.vehiclePlate,
                startingPoint = command.startingPoint,
                note = command.note,
                startedAtMs = command.startedAtMs,
                clockAtMs = command.startedAtMs,
            )
            dao.insert(entity)
            // The engine is bound to the new id so the first ingest doesn't rebuild from the DAO.
            pipeline = DistancePipeline()
            pipelineTripId = entity.id
            StartTripResult.Started(entity.toSnapshot())
        }

    override suspend fun ingest(sample: GpsSample, nowEpochMs: Long) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        val engine = pipelineFor(trip)
        val mode = if (trip.status == StatusPaused) TripBilling.Paused else TripBilling.Running

        val result = engine.ingest(sample, mode, nowEpochMs)

        val updated = trip.copy(
            billedMeters = engine.billedMeters,
            ghostMeters = engine.ghostMeters,
            lastLat = if (result.accepted) sample.latitude else trip.lastLat,
            lastLon = if (result.accepted) sample.longitude else trip.lastLon,
            lastAccuracyM = sample.accuracyM,
            lastFixAtMs = sample.epochMs,
            lastSpeedKmh = if (result.accepted && mode == TripBilling.Running) {
                (result.impliedSpeedMps?.times(3.6))?.toInt()?.coerceAtLeast(0) ?: trip.lastSpeedKmh
            } else {
                // Speed reads zero while paused or when the fix was rejected.
                0
            },
            gpsOk = result.accepted || sample.accuracyM <= 50f,
        )

        val fixRow = GpsFixEntity(
            tripId = trip.id,
            epochMs = sample.epochMs,
            latitude = sample.latitude,
            longitude = sample.longitude,
            accuracyM = sample.accuracyM,
            speedMps = sample.speedMps,
            accepted = result.accepted,
            rejectReason = result.reason?.name,
            billedDeltaM = result.billedDeltaM,
            ghostDeltaM = result.ghostDeltaM,
            phase = trip.status,
        )

        dao.recordFix(updated, fixRow)
    }

    override suspend fun setSignal(gpsOk: Boolean, online: Boolean) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        // Skip the write when neither flag changed.
        if (trip.gpsOk != gpsOk || trip.online != online) {
            dao.update(trip.copy(gpsOk = gpsOk, online = online))
        }
    }

    override suspend fun tickClock(nowEpochMs: Long) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        tickUnlocked(trip, nowEpochMs)
    }

    override suspend fun pause(nowEpochMs: Long) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        // Only an active trip can pause, so a repeated pause does nothing.
        if (trip.status != StatusActive) return@withLock
        dao.update(
            // The time since the last tick was still driving time.
            trip.ticked(nowEpochMs).copy(
                status = StatusPaused,
                ghostMeters = 0.0,
                lastSpeedKmh = 0,
            ),
        )
        // The row is written first with ghost meters reset; pause time keeps adding up across
        // pauses, since the waiting charge bills the trip's whole pauseMs. The engine may be
        // rebuilt here from the pre-pause row, so dropGhost keeps its ghost in line with the
        // stored zero.
        pipelineFor(trip).dropGhost()
    }

    override suspend fun resume(addGhost: Boolean, nowEpochMs: Long) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        if (trip.status != StatusPaused) return@withLock
        val engine = pipelineFor(trip)
        // Either folds the ghost meters into billed or discards them. Billed meters are then
        // persisted from the engine, so row and engine agree.
        if (addGhost) engine.addGhostToBilled() else engine.dropGhost()
        dao.update(
            // The time since the last tick was still paused time.
            trip.ticked(nowEpochMs).copy(
                status = StatusActive,
                billedMeters = engine.billedMeters,
                ghostMeters = 0.0,
            ),
        )
    }

    override suspend fun setWaiting(on: Boolean) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        dao.update(trip.copy(waitingChargeOn = on))
    }

    override suspend fun setTolls(tolls: List<HistoryLine>) = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock
        dao.update(trip.copy(linesJson = Json.encodeToString(ListSerializer(TripLineDto.serializer()), toDto(tolls))))
    }

    override suspend fun stop(nowEpochMs: Long): TripSnapshot? = lock.withLock {
        val trip = dao.openTrip() ?: return@withLock null
        // Fold any time since the last tick into the right bucket first.
        tickUnlocked(trip, nowEpochMs)
        // Re-read the row because tickUnlocked just wrote new elapsed or pause time. Copying the
        // stale trip would overwrite that update.
        val flushed = dao.openTrip() ?: trip
        val stopped = flushed.copy(
            status = StatusStopped,
            clockAtMs = nowEpochMs,
            stoppedAtMs = nowEpochMs,
        )
        dao.update(stopped)
        // The engine is cleared so the next trip rebuilds its own.
        pipeline = null
        pipelineTripId = null
        stopped.toSnapshot()
    }

    // -- internals -----------------------------------------------------------

    private suspend fun tickUnlocked(trip: TripEntity, nowEpochMs: Long) {
        dao.update(trip.ticked(nowEpochMs))
    }

    /**
     * The time since clockAtMs goes to pause time while paused, else to elapsed time, and the anchor
     * moves to now. A clock earlier than clockAtMs adds nothing, but the anchor still moves. For
     * example, clockAtMs 10_000 and now 12_500 adds 2_500 ms.
     */
    private fun TripEntity.ticked(nowEpochMs: Long): TripEntity {
        val delta = (nowEpochMs - clockAtMs).coerceAtLeast(0)
        return if (status == StatusPaused) {
            copy(pauseMs = pauseMs + delta, clockAtMs = nowEpochMs)
        } else {
            copy(elapsedMs = elapsedMs + delta, clockAtMs = nowEpochMs)
        }
    }

    /** Rebuild the in-memory engine for [trip] when it isn't already loaded. */
    private suspend fun pipelineFor(trip: TripEntity): DistancePipeline {
        val existing = pipeline
        // The cached engine is reused only for the same trip id. Otherwise the meters come from
        // the row and the last accepted fix, so distance after a restart continues from that fix.
        if (existing != null && pipelineTripId == trip.id) return existing
        val last = dao.lastAcceptedFix(trip.id)
        return DistancePipeline(
            billedMeters = trip.billedMeters,
            ghostMeters = trip.ghostMeters,
            lastAccepted = last?.toSample(),
        ).also {
            pipeline = it
            pipelineTripId = trip.id
        }
    }

    private fun GpsFixEntity.toSample(): GpsSample =
        GpsSample(
            epochMs = epochMs,
            latitude = latitude,
            longitude = longitude,
            accuracyM = accuracyM,
            speedMps = speedMps,
        )

    private companion object {
        const val StatusActive = "active"
        const val StatusPaused = "paused"
        const val StatusStopped = "stopped"
    }
}
