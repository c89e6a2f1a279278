@file:JvmName("TripRepositoryKt")

package `in`.alvedex.core.data

import `in`.alvedex.core.database.trip.TripEntity
import kotlinx.serialization.json.Json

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
