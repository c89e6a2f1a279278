/*
 * Keeps a local history of finished trips in step with a remote trips API through an outbox of
 * queued uploads. Every write to a trip row goes through one merge routine, and the UI reads the
 * rows back as a Flow of history items. Each local save also queues a serialized upsert for later
 * sending. Sync first drains the due outbox rows, retrying failures with exponential backoff, and
 * then pulls the server's list and merges each trip through the same routine. A separate sweep
 * archives and deletes old rows by calendar month in UTC.
 */
package `in`.alvedex.core.data

import `in`.alvedex.core.database.outbox.OutboxDao
import `in`.alvedex.core.database.outbox.OutboxEntity
import `in`.alvedex.core.database.trip.TripDao
import `in`.alvedex.core.database.trip.TripEntity
import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.ApiResult
import `in`.alvedex.core.network.FwApi
import `in`.alvedex.core.network.apiCall
import `in`.alvedex.core.network.model.TripDto
import `in`.alvedex.core.network.model.TripLineDto
import `in`.alvedex.core.network.model.UpsertTripRequestDto
import `in`.alvedex.core.network.toUserMessage
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Local saves, upload replies and pulled trips all reach the table through persist, so they obey
 * the same merge rules.
 */
@Singleton
class DefaultTripHistoryRepository @Inject constructor(
    private val trips: TripDao,
    private val outbox: OutboxDao,
    private val config: ApiConfig,
    private val api: FwApi,
    private val json: Json,
) : TripHistoryRepository {

    /**
     * Each emission from the DAO is mapped row by row with toHistory, so the list keeps whatever
     * order observeHistory yields.
     */
    override fun observe(): Flow<List<HistoryTrip>> =
        trips.observeHistory().map { rows -> rows.map(::toHistory) }

    /**
     * Writes the trip locally before queuing it, so the history shows it even when offline. The
     * queued payload is built from the entity passed to persist, not from the merged row read
     * back. Every call gets a fresh random idempotency key, a UUID with its dashes removed, so two
     * saves of the same trip are two distinct uploads.
     */
    override suspend fun record(trip: HistoryTrip) {
        // A positive timestamp from the caller is kept, and zero or negative falls back to the
        // wall clock. The same value stamps both the row and the outbox entry.
        val now = trip.clientUpdatedAtMs.takeIf { it > 0L } ?: System.currentTimeMillis()
        val entity = toEntity(trip, nowMs = now)
        persist(entity)
        // Queue the saved snapshot for upload.
        outbox.enqueue(
            OutboxEntity(
                kind = KindUpsert,
                payloadJson = json.encodeToString(UpsertTripRequestDto.serializer(), toUpsert(entity)),
                idempotencyKey = UUID.randomUUID().toString().replace("-", ""),
                createdAtMs = now,
            ),
        )
    }

    /**
     * Both cut-offs come from the same nowMs, so the 24-month line is always earlier than the
     * 6-month line. Rows between the two lines are archived, and rows before the older line are
     * deleted.
     */
    override suspend fun sweep(nowMs: Long) {
        // 6 months → archive.
        trips.archiveOlderThan(monthsAgo(nowMs, 6))
        // 2 years → delete outright.
        trips.deleteOlderThan(monthsAgo(nowMs, 24))
    }

    override suspend fun sync(nowMs: Long) {
        // When the API is disabled nothing is sent or pulled, and queued outbox rows stay where
        // they are.
        if (!config.enabled) return
        // Push pending changes first, then pull the server's trips.
        drain(nowMs)
        // Draining first means the pulled list already reflects local edits that uploaded in this
        // pass. A pull that does not succeed is dropped without a retry here, and the next sync
        // call asks again.
        val pulled = apiCall(json) { api.trips() }
        // Each pulled trip is merged through persist, so a row that is active or paused locally
        // keeps that status. A copy older than the row's last local edit (its upload still queued)
        // is skipped, so the edit is not undone before it reaches the server.
        if (pulled is ApiResult.Success) {
            pulled.value.trips.forEach { dto ->
                val entity = toEntity(dto)
                if (entity.clientUpdatedAtMs >= (trips.byId(entity.id)?.clientUpdatedAtMs ?: 0L)) persist(entity)
            }
        }
    }

    /**
     * Sends at most 20 due rows per call, one at a time, in the order due returns them. Any rows
     * left over wait for the next sync.
     */
    private suspend fun drain(nowMs: Long) {
        val due = outbox.due(nowMs, limit = 20)
        for (item in due) {
            // Rows of any other kind are skipped and stay in the outbox untouched.
            if (item.kind != KindUpsert) continue
            val body = json.decodeFromString(UpsertTripRequestDto.serializer(), item.payloadJson)
            // The stored idempotency key is sent again on every retry of the same row, so the
            // server can recognize repeats.
            when (val result = apiCall(json) { api.upsertTrip(item.idempotencyKey, body) }) {
                is ApiResult.Success -> {
                    // Merge the server copy locally, then drop the outbox row.
                    persist(toEntity(result.value))
                    // The row is deleted only after the merge, so a crash between the two steps
                    // leaves it queued to be sent again under the same key.
                    outbox.delete(item.id)
                }
                is ApiResult.HttpError -> {
                    val attempts = item.attempts + 1
                    // The delay doubles per attempt from a 5,000 ms base, with the shift capped at
                    // 6 and the result capped at 300,000 ms. Attempt 1 waits 10,000 ms, attempt 3
                    // waits 40,000 ms and attempt 5 waits 160,000 ms. From attempt 6 on, the
                    // 320,000 ms product is cut to 300,000 ms.
                    val backoff = (5_000L shl attempts.coerceAtMost(6)).coerceAtMost(300_000L)
                    outbox.markFailed(item.id, nowMs + backoff, result.toUserMessage("Couldn't sync this trip."))
                }
                is ApiResult.NetworkError -> {
                    // Uses the same backoff as HTTP errors; only the fallback message differs.
                    val attempts = item.attempts + 1
                    val backoff = (5_000L shl attempts.coerceAtMost(6)).coerceAtMost(300_000L)
                    outbox.markFailed(item.id, nowMs + backoff, result.toUserMessage("Can't reach Ridemeter to sync this trip."))
                }
            }
        }
    }

    /**
     * Persist [incoming]: insert it if the row is new, otherwise merge it into the
     * existing row. An existing `active`/`paused` status is kept; any other status
     * becomes `stopped`. Text fields such as fare mode, customer, vehicle, starting
     * point and visibility keep the local value when the incoming one is blank;
     * stopped time, invoice number and server timestamp keep it when the incoming
     * one is null; billed meters and elapsed time keep it when the incoming one is
     * not positive. The remaining fields take the incoming value.
     */
    private suspend fun persist(incoming: TripEntity) {
        // insertOrIgnore leaves an existing row as it is, so the merge below always starts from
        // what is stored. For a new id it reads back the row that was just inserted.
        trips.insertOrIgnore(incoming)
        // If the row cannot be read back, nothing is updated.
        val current = trips.byId(incoming.id) ?: return
        // The status of the incoming entity is never read; only the stored status decides the
        // result.
        val protectedStatus = current.status == "active" ||
            current.status == "paused"
        trips.update(
            current.copy(
                status = if (protectedStatus) current.status else "stopped",
                fareMode = incoming.fareMode.ifBlank { current.fareMode },
                customer = incoming.customer.ifBlank { current.customer },
                vehicleBody = incoming.vehicleBody.ifBlank { current.vehicleBody },
                vehiclePlate = incoming.vehiclePlate.ifBlank { current.vehiclePlate },
                startingPoint = incoming.startingPoint.ifBlank { current.startingPoint },
                stoppedAtMs = incoming.stoppedAtMs ?: current.stoppedAtMs,
                billedMeters = if (incoming.billedMeters > 0.0) incoming.billedMeters else current.billedMeters,
                elapsedMs = if (incoming.elapsedMs > 0L) incoming.elapsedMs else current.elapsedMs,
                pauseMs = incoming.pauseMs,
                dropPoint = incoming.dropPoint,
                invoiced = incoming.invoiced,
                farePaise = incoming.farePaise,
                linesJson = incoming.linesJson,
                invoiceNumber = incoming.invoiceNumber ?: current.invoiceNumber,
                visibility = incoming.visibility.ifBlank { current.visibility },
                clientUpdatedAtMs = incoming.clientUpdatedAtMs,
                serverUpdatedAt = incoming.serverUpdatedAt ?: current.serverUpdatedAt,
                meta = incoming.meta,
                pickupFull = incoming.pickupFull,
                dropFull = incoming.dropFull,
                pickedUpLabel = incoming.pickedUpLabel,
                droppedLabel = incoming.droppedLabel,
                mapChip = incoming.mapChip,
            ),
        )
    }

    /**
     * A blank full pickup or drop address falls back to the short point, and a missing stop time
     * falls back to the start time, so the UI always gets a stop time. Line JSON that cannot be
     * read yields an empty list.
     */
    private fun toHistory(e: TripEntity) = HistoryTrip(
        id = e.id,
        pickup = e.startingPoint,
        drop = e.dropPoint,
        pickupFull = e.pickupFull.ifBlank { e.startingPoint },
        dropFull = e.dropFull.ifBlank { e.dropPoint },
        meta = e.meta,
        farePaise = e.farePaise,
        invoiced = e.invoiced,
        fareMode = e.fareMode,
        billedMeters = e.billedMeters,
        startedAtMs = e.startedAtMs,
        stoppedAtMs = e.stoppedAtMs ?: e.startedAtMs,
        elapsedMs = e.elapsedMs,
        pauseMs = e.pauseMs,
        customer = e.customer,
        vehicleBody = e.vehicleBody,
        vehiclePlate = e.vehiclePlate,
        pickedUpLabel = e.pickedUpLabel,
        droppedLabel = e.droppedLabel,
        mapChip = e.mapChip,
        lines = json.decodeLines(e.linesJson),
        invoiceNumber = e.invoiceNumber,
        visibility = e.visibility,
        serverUpdatedAt = e.serverUpdatedAt,
        clientUpdatedAtMs = e.clientUpdatedAtMs,
    )

    /**
     * Every local save becomes a stopped row with an empty note. The nowMs argument, not
     * the trip's own timestamp, becomes clientUpdatedAtMs.
     */
    private fun toEntity(
        trip: HistoryTrip,
        nowMs: Long,
    ): TripEntity {
        return TripEntity(
            id = trip.id,
            status = "stopped",
            fareMode = trip.fareMode,
            ratePerKm = 0L,
            hourlyRate = 0L,
            bookedHours = 0,
            customer = trip.customer,
            vehicleBody = trip.vehicleBody,
            vehiclePlate = trip.vehiclePlate,
            startingPoint = trip.pickup,
            note = "",
            startedAtMs = trip.startedAtMs,
            clockAtMs = trip.stoppedAtMs,
            stoppedAtMs = trip.stoppedAtMs,
            billedMeters = trip.billedMeters,
            elapsedMs = trip.elapsedMs,
            pauseMs = trip.pauseMs,
            dropPoint = trip.drop,
            invoiced = trip.invoiced,
            farePaise = trip.farePaise,
            linesJson = json.encodeToString(ListSerializer(TripLineDto.serializer()), toDto(trip.lines)),
            invoiceNumber = trip.invoiceNumber,
            visibility = trip.visibility,
            clientUpdatedAtMs = nowMs,
            serverUpdatedAt = trip.serverUpdatedAt,
            meta = trip.meta,
            pickupFull = trip.pickupFull,
            dropFull = trip.dropFull,
            pickedUpLabel = trip.pickedUpLabel,
            droppedLabel = trip.droppedLabel,
            mapChip = trip.mapChip,
        )
    }

    /**
     * Any fare mode containing "hour", in any case, maps to "hourly" and everything else to
     * "per_km". A blank pickup or drop falls back to the full address and then to a fixed
     * placeholder word. Numeric fields are narrowed to Int and floored at zero, so a billedMeters
     * of 1234.9 sends 1234. Times go out as ISO-8601 UTC instant strings.
     */
    private fun toUpsert(e: TripEntity): UpsertTripRequestDto {
        return UpsertTripRequestDto(
            localId = e.id,
            fareMode = if (e.fareMode.contains("hour", ignoreCase = true)) "hourly" else "per_km",
            pickup = e.startingPoint.ifBlank { e.pickupFull }.ifBlank { "Pickup" },
            drop = e.dropPoint.ifBlank { e.dropFull }.ifBlank { "Drop" },
            customer = e.customer,
            vehicleBody = e.vehicleBody,
            vehiclePlate = e.vehiclePlate,
            billedMeters = e.billedMeters.toInt().coerceAtLeast(0),
            elapsedMs = e.elapsedMs.toInt().coerceAtLeast(0),
            pauseMs = e.pauseMs.toInt().coerceAtLeast(0),
            farePaise = e.farePaise.toInt().coerceAtLeast(0),
            invoiced = e.invoiced,
            invoiceNumber = e.invoiceNumber,
            startedAt = Instant.ofEpochMilli(e.startedAtMs).toString(),
            stoppedAt = Instant.ofEpochMilli(e.stoppedAtMs ?: e.startedAtMs).toString(),
            clientUpdatedAt = Instant.ofEpochMilli(e.clientUpdatedAtMs).toString(),
            baseUpdatedAt = e.serverUpdatedAt,
            lines = toDto(json.decodeLines(e.linesJson)),
            meta = e.meta,
            pickupFull = e.pickupFull,
            dropFull = e.dropFull,
            pickedUpLabel = e.pickedUpLabel,
            droppedLabel = e.droppedLabel,
            mapChip = e.mapChip,
        )
    }

    /**
     * Turns a server trip into a stopped row. Instant.parse throws on a malformed timestamp, and
     * nothing here catches it, so the exception reaches the caller. The server's updatedAt fills
     * both clientUpdatedAtMs and serverUpdatedAt.
     */
    private fun toEntity(dto: TripDto): TripEntity =
        TripEntity(
            id = dto.localId,
            status = "stopped",
            fareMode = dto.fareMode,
            ratePerKm = 0L,
            hourlyRate = 0L,
            bookedHours = 0,
            customer = dto.customer,
            vehicleBody = dto.vehicleBody,
            vehiclePlate = dto.vehiclePlate,
            startingPoint = dto.pickup,
            note = "",
            startedAtMs = Instant.parse(dto.startedAt).toEpochMilli(),
            clockAtMs = Instant.parse(dto.stoppedAt).toEpochMilli(),
            stoppedAtMs = Instant.parse(dto.stoppedAt).toEpochMilli(),
            billedMeters = dto.billedMeters.toDouble(),
            elapsedMs = dto.elapsedMs.toLong(),
            pauseMs = dto.pauseMs.toLong(),
            dropPoint = dto.drop,
            invoiced = dto.invoiced,
            farePaise = dto.farePaise.toLong(),
            linesJson = json.encodeToString(ListSerializer(TripLineDto.serializer()), dto.lines),
            invoiceNumber = dto.invoiceNumber,
            visibility = dto.visibility,
            clientUpdatedAtMs = Instant.parse(dto.updatedAt).toEpochMilli(),
            serverUpdatedAt = dto.updatedAt,
            meta = dto.meta,
            pickupFull = dto.pickupFull,
            dropFull = dto.dropFull,
            pickedUpLabel = dto.pickedUpLabel,
            droppedLabel = dto.droppedLabel,
            mapChip = dto.mapChip,
        )

    private companion object {
        // Outbox kind for trip upserts.
        const val KindUpsert = "trip.upsert"
        /**
         * Steps back whole calendar months in UTC, so the span in milliseconds varies with month
         * length. When the target month is shorter, java.time clamps the day to that month's last
         * day.
         */
        fun monthsAgo(
            nowMs: Long,
            months: Long,
        ): Long = OffsetDateTime.ofInstant(Instant.ofEpochMilli(nowMs), ZoneOffset.UTC)
            .minusMonths(months).toInstant().toEpochMilli()
    }
}

/**
 * A trip row's lines (`trips.lines_json`). Any decoding failure, including a blank or malformed
 * string, yields an empty list instead of an exception.
 */
internal fun Json.decodeLines(raw: String): List<HistoryLine> = runCatching {
    decodeFromString(ListSerializer(TripLineDto.serializer()), raw)
        .map { HistoryLine(it.label, it.paise.toLong()) }
}.getOrDefault(emptyList())

/**
 * Negative amounts are sent as zero.
 */
internal fun toDto(lines: List<HistoryLine>): List<TripLineDto> =
    lines.map { TripLineDto(it.label, it.paise.toInt().coerceAtLeast(0)) }
