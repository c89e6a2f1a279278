/*
 * Builds HomeUiState from a trial session and a hand-made trip list at a fixed day and 9:00. It
 * checks today's earnings, the change from yesterday, the recent trips, whether a trip may start,
 * and the greeting by hour.
 */
package `in`.alvedex.home

import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.home.HomeUiState
import `in`.alvedex.ui.trips.TripFareMode
import `in`.alvedex.ui.trips.TripListItem
import `in`.alvedex.ui.trips.TripsUiState
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home's state from the session and the trip list: earnings, delta, recents, plan gate, greeting. */
class HomeUiStateTest {
    private val today = LocalDate.of(2026, 7, 26)
    /**
     * A lower-case first name: the headline uses it as given, while the avatar initial is
     * upper-cased.
     */
    private val session = SessionState(driverFirstName = "ravi", driverLastName = "Kumar").signIn().startTrial(today)

    /**
     * Every trip falls in today's month, with no time text and not invoiced; only its section
     * label places it on a day.
     */
    private fun trip(id: String, pickup: String, drop: String, paise: Long, section: String, mode: TripFareMode = TripFareMode.PerKm) =
        TripListItem(id, pickup, drop, "", paise, false, mode, section, YearMonth.from(today))

    private fun home(vararg trips: TripListItem, s: SessionState = session) = HomeUiState.from(
        s, TripsUiState.empty(YearMonth.from(today)).copy(trips = trips.toList()), LocalTime.of(9, 0), today,
    )

    @Test
    fun earningsAndRecentsFromTheTripList() {
        val state = home(
            trip("1", "Indiranagar", "Airport", 150, "Today"),
            trip("2", "", "Whitefield", 150, "Today", TripFareMode.Hourly),
            trip("3", "A", "B", 1_000, "Yesterday"),
            trip("4", "C", "D", 9_900, "3 Jul"),
        )
        // Paise are summed before rounding down: 150 + 150 paise make 3 rupees.
        assertEquals(3L, state.todayEarningsRupees)
        // Yesterday's 1,000 paise are ₹10, so today's ₹3 is ₹7 less.
        assertEquals(3L - 10L, state.todayDeltaRupees)
        assertTrue(state.showEarningsDelta)
        // Recents are the first three trips in list order, whatever their section.
        assertEquals(listOf("1", "2", "3"), state.recents.map { it.id })
        assertEquals("Indiranagar → Airport", state.recents[0].title)
        // With no pickup the title is just the drop.
        assertEquals("Whitefield", state.recents[1].title)
        // Hourly trips get the clock glyph, per-km ones the pin.
        assertEquals(R.drawable.ic_glyph_clock, state.recents[1].glyph)
        assertEquals(R.drawable.ic_glyph_pin, state.recents[0].glyph)
        assertEquals("Good morning, ravi", state.headline)
        assertEquals('R', state.avatarInitial)
    }

    @Test
    fun noDeltaWithoutBothDaysAndNoStartWhenExpired() {
        val onlyToday = home(trip("1", "A", "B", 10_000, "Today"))
        assertFalse(onlyToday.showEarningsDelta)
        assertTrue(onlyToday.canStartTrip)
        val expired = home(s = session.expire())
        assertFalse(expired.canStartTrip)
        // No trips are passed here, so recents are empty as well.
        assertTrue(expired.emptyRecents)
        assertEquals("Renew to start a new trip", expired.subtitle)
    }

    @Test
    fun greetingByHour() {
        // Checked at half past each hour: morning from 5 to 11, afternoon from 12 to 16, evening
        // at 17 and at 4.
        assertEquals(
            listOf("Good evening", "Good morning", "Good morning", "Good afternoon", "Good afternoon", "Good evening"),
            listOf(4, 5, 11, 12, 16, 17).map { HomeUiState.greetingFor(LocalTime.of(it, 30)) },
        )
    }
}
