package `in`.alvedex.ui.trips

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `in`.alvedex.core.data.HistoryLine
import `in`.alvedex.core.data.HistoryTrip
import `in`.alvedex.core.data.TripHistoryRepository
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.fare.FareSettlementUiState
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Feeds the Trips tab from the trip history, and saves settled trips into it.
 *
 * The month, filter and search the driver sets are kept here; the rows always come from
 * [TripHistoryRepository.observe].
 */
@HiltViewModel
class TripsViewModel @Inject constructor(
    private val history: TripHistoryRepository,
) : ViewModel() {

    /** The screen's own choices; its trips are ignored, since history supplies them. */
    private val view = MutableStateFlow(TripsUiState.empty())

    val trips: StateFlow<TripsUiState> =
        combine(history.observe(), view) { rows, v ->
            buildTripsUiState(rows, month = v.month, filter = v.filter)
                .copy(searchOpen = v.searchOpen, searchQuery = v.searchQuery)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000L),
            initialValue = TripsUiState.empty(),
        )

    private val _selected = MutableStateFlow<TripListItem?>(null)

    /** The history trip opened last, for its detail and invoice screens. */
    val selected: StateFlow<TripListItem?> = _selected.asStateFlow()

    init {
        // Opening the history first archives and drops the old trips, then sends what is queued
        // and pulls the server's list.
        viewModelScope.launch {
            history.sweep()
            history.sync()
        }
    }

    /** Apply an edited screen state: month, filter and search. */
    fun update(next: TripsUiState) {
        view.value = next
    }

    fun onApply(next: TripsUiState) = update(next)

    /** Record the settled trip in the history (queued for upload), then sync it. */
    fun save(settlement: FareSettlementUiState, isInvoiceIssued: Boolean) {
        val item = settlement.toHistoryItem(isInvoiceIssued)
        viewModelScope.launch {
            history.record(settlement.toHistory(item, isInvoiceIssued))
            history.sync()
        }
    }

    /** Select a history trip and give back its settlement, rebuilt for the detail screen. */
    fun open(item: TripListItem, account: AccountUiState): FareSettlementUiState {
        _selected.value = item
        return FareSettlementUiState.fromTrip(item, account)
    }
}

/**
 * The Trips screen's state over the history [rows] (placeholder rows left out), with [lineItems],
 * rows already built for the list, ahead of them. Sections are labelled against [today].
 */
fun buildTripsUiState(
    rows: List<HistoryTrip>,
    lineItems: List<TripListItem> = emptyList(),
    month: YearMonth = YearMonth.now(),
    filter: TripFilter = TripFilter.All,
    today: LocalDate = LocalDate.now(),
): TripsUiState {
    val nowMs = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    return TripsUiState.empty(month).copy(
        filter = filter,
        trips = lineItems + rows.filter { it.isRealTrip() }.map { it.toListItem(nowMs) },
    )
}

// A trip counts when it has a trip UUID or any fare, billed distance or elapsed time.
private fun HistoryTrip.isRealTrip(): Boolean = id.isTripUuid() ||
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
        distanceMeters.toDouble(),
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
        clientUpdatedAtMs = System.currentTimeMillis(),
    )
