/*
 * Tests the Trips tab's derived state. TripsUiState filters its trips by the selected month,
 * filter and search, groups what remains into sections with totals, picks an empty-state kind and
 * limits month paging. buildTripsUiState turns stored HistoryTrip rows into list rows with a
 * section and month. Most cases start from one fixture of three July trips and one June trip and
 * change a single field with copy.
 */
package `in`.alvedex.home

import `in`.alvedex.core.data.HistoryTrip
import `in`.alvedex.ui.trips.TripFareMode
import `in`.alvedex.ui.trips.TripFilter
import `in`.alvedex.ui.trips.TripListItem
import `in`.alvedex.ui.trips.TripsEmptyKind
import `in`.alvedex.ui.trips.TripsUiState
import `in`.alvedex.ui.trips.buildTripsUiState
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Trips tab's rules: month, filter, search, sections and totals, empty states, paging. */
class TripsUiStateTest {
    private val month = YearMonth.of(2026, 7)

    private fun trip(
        id: String, pickup: String, drop: String, paise: Long, invoiced: Boolean,
        mode: TripFareMode = TripFareMode.PerKm, section: String = "Today", m: YearMonth = month, meters: Double = 0.0,
    ) = TripListItem(id, pickup, drop, "", paise, invoiced, mode, section, m, pickupFull = "$pickup Main Road", billedMeters = meters)

    /**
     * Three July trips, two in Today and one in Yesterday, and one June trip that must never count
     * toward July.
     */
    private val trips = listOf(
        trip("1", "Indiranagar", "Airport", 50_000, true, section = "Today", meters = 12_400.0),
        trip("2", "Airport", "Whitefield", 30_000, false, TripFareMode.Hourly, section = "Today", meters = 3_000.0),
        trip("3", "Jayanagar", "Koramangala", 20_000, false, section = "Yesterday", meters = 5_000.0),
        trip("4", "Old", "Month", 99_900, false, section = "3 Jun", m = month.minusMonths(1)),
    )
    private val state = TripsUiState(month, TripFilter.All, searchOpen = false, searchQuery = "", trips = trips)

    @Test
    fun monthSectionsAndTotals() {
        // Only the selected month counts; sections keep first-seen order with their own totals.
        assertEquals(listOf("1", "2", "3"), state.visibleTrips.map { it.id })
        assertEquals(listOf("Today", "Yesterday"), state.sections.map { it.title })
        // Today holds trips 1 and 2: 50,000 + 30,000 = 80,000 paise.
        assertEquals(listOf(80_000L, 20_000L), state.sections.map { it.farePaise })
        assertEquals(listOf(2, 1), state.sections.map { it.count })
        assertEquals(100_000L, state.earnedPaise)
        // 12.4 + 3 + 5 km is 20.4 km, shown as "20 km".
        assertEquals("20 km", state.distanceLabel)
        assertEquals("July 2026", state.monthLabel)
        assertEquals(listOf("4"), state.copy(month = month.minusMonths(1)).visibleTrips.map { it.id })
    }

    @Test
    fun filterAndSearchNarrowTheTotals() {
        // Not invoiced keeps both fare modes; Hourly keeps only hourly trips.
        val unpaid = state.copy(filter = TripFilter.NotInvoiced)
        assertEquals(listOf("2", "3"), unpaid.visibleTrips.map { it.id })
        // Trips 2 and 3 are the unpaid ones: 30,000 + 20,000 = 50,000 paise.
        assertEquals(50_000L, unpaid.earnedPaise)
        assertEquals(listOf("2"), state.copy(filter = TripFilter.Hourly).visibleTrips.map { it.id })
        // Search is trimmed, ignores case, and reads the short pickup and drop only.
        val search = state.copy(searchQuery = "  airPORT ")
        // Trip 1 matches on its drop and trip 2 on its pickup.
        assertEquals(listOf("1", "2"), search.visibleTrips.map { it.id })
        assertEquals(2, search.tripCount)
        assertTrue(state.copy(searchQuery = "Main Road").visibleTrips.isEmpty())
    }

    @Test
    fun emptyKindsInOrder() {
        assertNull(state.emptyKind)
        val allInvoiced = state.copy(trips = trips.map { it.copy(invoiced = true) }, filter = TripFilter.NotInvoiced, searchQuery = "x")
        // With every trip invoiced, NothingUnpaid wins over NoSearch even though a search that
        // finds nothing is also set.
        assertEquals(TripsEmptyKind.NothingUnpaid, allInvoiced.emptyKind)
        assertEquals(TripsEmptyKind.NoSearch, state.copy(searchQuery = "Mysuru").emptyKind)
        assertEquals(TripsEmptyKind.NoTripsThisMonth, state.copy(month = month.minusMonths(3)).emptyKind)
        val noHourly = state.copy(trips = trips.filter { it.mode == TripFareMode.PerKm }, filter = TripFilter.Hourly)
        // Trips exist this month but none pass the Hourly filter, which gives NoMatch rather than
        // NoTripsThisMonth.
        assertEquals(TripsEmptyKind.NoMatch, noHourly.emptyKind)
    }

    @Test
    fun pagingStopsAtThisMonthAndTwoYearsBack() {
        // Built from the real clock, so these cases hold whatever the current month is.
        val now = YearMonth.now()
        assertFalse(TripsUiState.empty(now).canGoNext)
        assertTrue(TripsUiState.empty(now.minusMonths(1)).canGoNext)
        assertTrue(TripsUiState.empty(now.minusMonths(23)).canGoPrevious)
        // Paging back stops 24 months before the current month.
        assertFalse(TripsUiState.empty(now.minusMonths(24)).canGoPrevious)
    }

    @Test
    fun historyRowsBecomeListRows() {
        val today = LocalDate.of(2026, 7, 26)
        // Each row is timed at 18:00 on the given day in the system zone, so its local date is
        // that day.
        fun row(id: String, day: LocalDate, paise: Long, mode: String = "per_km") = HistoryTrip(
            id, "Indiranagar, Bengaluru", "Airport T1", "", "", "meta", paise, false, mode, 0.0, 0L,
            day.atTime(18, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), 0L, 0L,
            "", "", "", "", "", "", emptyList(),
        )
        val built = buildTripsUiState(
            rows = listOf(
                row("5d0f7c8e-1a2b-4c3d-9e8f-0a1b2c3d4e5f", today, 0L),
                row("draft", today, 0L),
                row("b", today.minusDays(1), 20_000L, "hourly"),
                row("c", LocalDate.of(2026, 6, 30), 9_000L),
            ),
            month = YearMonth.of(2026, 7),
            today = today,
        )
        // A row with no trip id shape, fare, distance or time is a placeholder and is left out.
        assertEquals(listOf("5d0f7c8e-1a2b-4c3d-9e8f-0a1b2c3d4e5f", "b", "c"), built.trips.map { it.id })
        // The draft row is dropped while the id-shaped row with the same zero fare, distance and
        // times is kept; the others take their section from their day relative to today.
        assertEquals(listOf("Today", "Yesterday", "30 Jun"), built.trips.map { it.section })
        assertEquals(listOf(YearMonth.of(2026, 7), YearMonth.of(2026, 7), YearMonth.of(2026, 6)), built.trips.map { it.month })
        // The short pickup drops what follows the comma; the full text is kept alongside.
        assertEquals("Indiranagar", built.trips[0].pickup)
        assertEquals("Indiranagar, Bengaluru", built.trips[0].pickupFull)
        assertEquals(TripFareMode.Hourly, built.trips[1].mode)
        // The June row is in the list but outside July, so it gets no section.
        assertEquals(listOf("Today", "Yesterday"), built.sections.map { it.title })
    }
}
