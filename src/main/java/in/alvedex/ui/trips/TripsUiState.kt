/*
 * Holds the trip history screen's state and works out everything the screen shows each time a
 * value is read, with nothing cached. Each read narrows the full trip list to the selected month,
 * then applies the filter and the search query. The section list, the trip count, the distance and
 * earnings totals and the empty-state choice are all summaries of that narrowed list. The
 * companion builds the blank starting state and a fixed sample state.
 */
package `in`.alvedex.ui.trips

import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * UI state for the trip history screen: the selected month, filter, search and all loaded trips.
 */
data class TripsUiState(
    val month: YearMonth,
    val filter: TripFilter,
    val searchOpen: Boolean,
    val searchQuery: String,
    val trips: List<TripListItem>,
) {
    /**
     * The month name is the full English name in UK style whatever the device locale is, followed
     * by a space and the year number.
     */
    val monthLabel: String
        get() = month.month.getDisplayName(TextStyle.FULL, Locale.UK) + " ${month.year}"

    /**
     * This uses the ordering of YearMonth values, so moving forward stops at the current month and
     * never goes past it.
     */
    val canGoNext: Boolean get() = month < YearMonth.now()

    /**
     * The comparison is strict, so a month exactly 24 months back returns false. Counting from the
     * current month, the earliest month the user can reach is 24 months earlier.
     */
    val canGoPrevious: Boolean get() = month > YearMonth.now().minusMonths(24)

    /**
     * Only exact month matches pass. Trips from other months stay in the trips list but are never
     * counted or shown.
     */
    val monthTrips: List<TripListItem> get() = trips.filter { it.month == month }

    val visibleTrips: List<TripListItem>
        get() {
            // The query is trimmed first, so a query of only spaces becomes empty and matches
            // every trip.
            val q = searchQuery.trim()
            return monthTrips.filter { trip ->
                val matchesFilter = when (filter) {
                    TripFilter.All -> true
                    TripFilter.PerKm -> trip.mode == TripFareMode.PerKm
                    TripFilter.Hourly -> trip.mode == TripFareMode.Hourly
                    // The not-invoiced filter ignores fare mode, so it keeps both per-km and
                    // hourly trips that have no invoice.
                    TripFilter.NotInvoiced -> !trip.invoiced
                }
                // The search is a case-insensitive substring match on the short pickup and drop
                // names only, never on the full addresses.
                val matchesSearch = q.isEmpty() ||
                    trip.pickup.contains(q, ignoreCase = true) ||
                    trip.drop.contains(q, ignoreCase = true)
                matchesFilter && matchesSearch
            }
        }

    /**
     * groupBy keeps sections in the order their titles first appear and keeps trip order inside
     * each section, so section order follows the trips list. Each section's fare total and count
     * cover only visible trips.
     */
    val sections: List<TripSection>
        get() = visibleTrips.groupBy { it.section }.map { (title, items) ->
            TripSection(
                title = title,
                farePaise = items.sumOf { it.farePaise },
                count = items.size,
                trips = items,
            )
        }

    val tripCount: Int get() = visibleTrips.size

    val distanceLabel: String
        get() {
            val meters = visibleTrips.sumOf { it.billedMeters }
            // The billed meters are summed as a Double. For example, 12,400 m plus 28,100 m gives
            // 40.5 km, which Java's formatter rounds half up to "41 km".
            val km = meters / 1000.0
            // Any total under 500 m also prints "0 km", through the format call instead of the
            // fallback branch.
            return if (km > 0) "%.0f km".format(Locale.UK, km) else "0 km"
        }

    /**
     * The total is in paise. For example, visible fares of 52,850 and 54,200 add up to 107,050.
     */
    val earnedPaise: Long
        get() = visibleTrips.sumOf { it.farePaise }

    /**
     * The order of the branches matters. With the not-invoiced filter, a month that has trips
     * reports NothingUnpaid even while a search is active. An empty month reports NoTripsThisMonth
     * only when there is no search. NoMatch is what remains: the month has trips, there is no
     * search, and a per-km or hourly filter excluded them all.
     */
    val emptyKind: TripsEmptyKind?
        get() = when {
            visibleTrips.any() -> null
            filter == TripFilter.NotInvoiced && monthTrips.isNotEmpty() -> TripsEmptyKind.NothingUnpaid
            searchQuery.isNotBlank() -> TripsEmptyKind.NoSearch
            monthTrips.isEmpty() -> TripsEmptyKind.NoTripsThisMonth
            else -> TripsEmptyKind.NoMatch
        }

    /** Newest row at the top. */
    fun prepend(trip: TripListItem): TripsUiState = copy(trips = listOf(trip) + trips)

    companion object {
        // The default month is the current one when the call runs, with the All filter, search
        // closed and an empty query.
        fun empty(month: YearMonth = YearMonth.now()): TripsUiState =
            TripsUiState(
                month = month,
                filter = TripFilter.All,
                searchOpen = false,
                searchQuery = "",
                trips = emptyList(),
            )

        // The month here equals the month set on every sample trip, so monthTrips keeps all five.
        fun demo(): TripsUiState =
            TripsUiState(
                month = YearMonth.of(2026, 9),
                filter = TripFilter.All,
                searchOpen = false,
                searchQuery = "",
                trips = demoTrips(),
            )

        // The section labels are fixed strings, not worked out from dates. This gives three Today
        // trips totalling 128,400 paise and two Yesterday trips totalling 98,200 paise.
        private fun demoTrips(): List<TripListItem> {
            val sep = YearMonth.of(2026, 9)
            return listOf(
                TripListItem(
                    id = "1",
                    pickup = "Indiranagar",
                    drop = "Airport T1",
                    meta = "9:12 AM · 12.4 km · per-km",
                    farePaise = 52_850L,
                    invoiced = true,
                    mode = TripFareMode.PerKm,
                    section = "Today",
                    month = sep,
                    pickupFull = "Indiranagar 100 Ft Road",
                    dropFull = "Kempegowda Airport T1",
                    pickedUpLabel = "Picked up 9:12 AM",
                    droppedLabel = "Dropped 9:46 AM",
                    mapChip = "12.4 km · 34 min",
                    lines = listOf(
                        TripFareLine("Base + distance", 48_400L),
                        TripFareLine("Waiting · 6 min", 1_200L),
                        TripFareLine("Toll · Electronic City", 4_200L),
                    ),
                ),
                TripListItem(
                    id = "2",
                    pickup = "Airport T1",
                    drop = "Whitefield",
                    meta = "11:05 AM · 28.1 km · per-km",
                    farePaise = 54_200L,
                    invoiced = true,
                    mode = TripFareMode.PerKm,
                    section = "Today",
                    month = sep,
                    pickupFull = "Kempegowda Airport T1",
                    dropFull = "Whitefield Main Road",
                    pickedUpLabel = "Picked up 11:05 AM",
                    droppedLabel = "Dropped 11:48 AM",
                    mapChip = "28.1 km · 43 min",
                    lines = listOf(
                        TripFareLine("Base + distance", 54_200L),
                    ),
                ),
                TripListItem(
                    id = "3",
                    pickup = "Whitefield",
                    drop = "Koramangala",
                    meta = "2:40 PM · 4 h · hourly",
                    farePaise = 21_350L,
                    invoiced = false,
                    mode = TripFareMode.Hourly,
                    section = "Today",
                    month = sep,
                    pickupFull = "Whitefield Main Road",
                    dropFull = "Koramangala 5th Block",
                    pickedUpLabel = "Started 2:40 PM",
                    droppedLabel = "Released 6:40 PM",
                    mapChip = "4 h · hourly",
                    lines = listOf(
                        TripFareLine("Hourly · 4 h booked", 20_000L),
                        TripFareLine("Waiting · 6 min", 1_350L),
                    ),
                ),
                TripListItem(
                    id = "4",
                    pickup = "Jayanagar",
                    drop = "Electronic City",
                    meta = "8:30 AM · 18.7 km · per-km",
                    farePaise = 70_400L,
                    invoiced = true,
                    mode = TripFareMode.PerKm,
                    section = "Yesterday",
                    month = sep,
                    pickupFull = "Jayanagar 4th Block",
                    dropFull = "Electronic City Phase 1",
                    pickedUpLabel = "Picked up 8:30 AM",
                    droppedLabel = "Dropped 9:12 AM",
                    mapChip = "18.7 km · 42 min",
                    lines = listOf(
                        TripFareLine("Base + distance", 70_400L),
                    ),
                ),
                TripListItem(
                    id = "5",
                    pickup = "Electronic City",
                    drop = "Jayanagar",
                    meta = "7:15 PM · 18.2 km · per-km",
                    farePaise = 27_800L,
                    invoiced = true,
                    mode = TripFareMode.PerKm,
                    section = "Yesterday",
                    month = sep,
                    pickupFull = "Electronic City Phase 1",
                    dropFull = "Jayanagar 4th Block",
                    pickedUpLabel = "Picked up 7:15 PM",
                    droppedLabel = "Dropped 7:58 PM",
                    mapChip = "18.2 km · 43 min",
                    lines = listOf(
                        TripFareLine("Base + distance", 27_800L),
                    ),
                ),
            )
        }
    }
}
