package `in`.alvedex.ui.trips

import `in`.alvedex.core.data.HistoryLine
import `in`.alvedex.core.data.HistoryTrip
import `in`.alvedex.ui.fare.FareSettlementUiState
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

// A trip counts when it has a trip UUID or any fare, billed distance or elapsed time.
private fun HistoryTrip.isRealTrip(): Boolean = isTripUuid() ||
    farePaise > 0L || billedMeters > 0.0 || elapsedMs > 0L

/**
 * This checks only the shape: 36 characters with exactly four hyphens. The characters themselves
 * are not checked.
 */
private fun String.isTripUuid(): Boolean =
    length == 36 && count { it == '-' } == 4

private fun HistoryTrip.toListItem(nowMs: Long): TripListItem {
    val zone = ZoneId.systemDefault()
    // Both dates use the device zone. Section and month therefore come from the local day the trip
    // stopped, so a trip that ends after midnight belongs to the later day.
    val tripDate = Instant.ofEpochMilli(stoppedAtMs).atZone(zone).toLocalDate()
    val today = Instant.ofEpochMilli(nowMs).atZone(zone).toLocalDate()
    val section = when {
        tripDate == today -> "Today"
        tripDate == today.minusDays(1) -> "Yesterday"
        else -> tripDate.format(DateTimeFormatter.ofPattern("d MMM", Locale.UK))
    }
    // Row titles use the text before the first comma, falling back to the full address.
    val shortPickup = pickup.substringBefore(',').trim().ifBlank { pickup }
    val shortDrop = drop.substringBefore(',').trim().ifBlank { drop }
    // Any fare mode containing "hour", in any case, becomes Hourly. Everything else, blank
    // included, becomes PerKm.
    return TripListItem(
        id = id,
        pickup = shortPickup,
        drop = shortDrop,
        meta = meta,
        farePaise = farePaise,
        invoiced = invoiced,
        mode = if (fareMode.contains("hour", ignoreCase = true)) TripFareMode.Hourly else TripFareMode.PerKm,
        section = section,
        month = YearMonth.from(tripDate),
        pickupFull = pickupFull.ifBlank { pickup },
        dropFull = dropFull.ifBlank { drop },
        pickedUpLabel = pickedUpLabel,
        droppedLabel = droppedLabel,
        mapChip = mapChip,
        lines = lines.map { TripFareLine(it.label, it.paise) },
        billedMeters = billedMeters,
    )
}

/**
 * Arguments are positional and must match the order of the HistoryTrip constructor. The mode is
 * written as "hourly" or "per_km", which the reading code maps back through its "hour" check.
 */
private fun FareSettlementUiState.toHistory(item: TripListItem, invoiced: Boolean): HistoryTrip =
    HistoryTrip(
        item.id,
        item.pickup,
        item.drop,
        item.pickupFull,
        item.dropFull,
        item.meta,
        item.farePaise,
        invoiced,
        if (item.mode == TripFareMode.Hourly) "hourly" else "per_km",
        distanceMeters,
        startedAtMillis,
        endedAtMillis,
        elapsedMillis,
        pauseMillis,
        customer,
        vehicle.body,
        vehicle.plate,
        item.pickedUpLabel,
        item.droppedLabel,
        item.mapChip,
        item.lines.map { HistoryLine(it.label, it.paise) },
        issuedNumber,
        savedAtMs = System.currentTimeMillis(),
    )
