/*
 * Checks FareEngine.quote on fixed rate cards. The tests cover per-km truncation and booked hours
 * with half-rate extra blocks. They also cover waiting charged per whole minute, the night
 * surcharge prorated over the wall-clock span, the minimum fare applied before extras, and GST
 * rounded half up on the trip plus taxable extras. Inputs use Kolkata local times, so the night
 * checks do not depend on the machine's zone.
 */
package `in`.alvedex.core.fare

import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test

class FareEngineTest {
    /**
     * A fixed zone, so "22:00" means the same instant on every machine.
     */
    private val ist = ZoneId.of("Asia/Kolkata")
    /**
     * Parses an ISO local date-time as Kolkata time and returns epoch millis.
     */
    private fun at(text: String) = LocalDateTime.parse(text).atZone(ist).toInstant().toEpochMilli()
    /**
     * A midday start, outside the night window, so the tests without night charges see a zero
     * night share.
     */
    private val noon = at("2026-03-10T12:00")

    /**
     * By default the end time is start + elapsed + pause, so the wall-clock span includes the
     * paused time.
     */
    private fun input(
        meters: Long = 0,
        elapsedMs: Long = 3_600_000,
        pauseMs: Long = 0,
        waiting: Boolean = false,
        start: Long = noon,
        end: Long = start + elapsedMs + pauseMs,
        extras: List<FareExtra> = emptyList(),
    ) = FareInput(meters, elapsedMs, pauseMs, waiting, start, end, extras = extras)

    @Test
    fun perKmBillsMetresTruncated() {
        // Rates here are given in rupees: ₹15 per km is 1_500 paise per km.
        val card = RateCard.lockedAtStart(perKm = true, ratePerKmRupees = 15, hourlyRateRupees = 0, bookedHours = 0)
        val q = FareEngine.quote(card, input(meters = 2_345))
        // 2_345 m × 1_500 / 1_000 = 3_517.5, and the half paise is dropped, not rounded.
        assertEquals(3_517L, q.distancePaise)
        assertEquals(3_517L, q.totalPaise)
    }

    @Test
    fun perHourBillsBookedHoursThenHalfRateBlocks() {
        val card = RateCard.lockedAtStart(perKm = false, ratePerKmRupees = 0, hourlyRateRupees = 250, bookedHours = 2)
        // ₹250 × 2 booked hours = 50_000 paise, with no overrun.
        val onTime = FareEngine.quote(card, input(elapsedMs = 2 * 3_600_000L))
        assertEquals(50_000L, onTime.bookedPaise)
        assertEquals(0L, onTime.extraTimePaise)
        // 31 extra minutes are two 30-minute blocks at half the hourly rate.
        val late = FareEngine.quote(card, input(elapsedMs = 2 * 3_600_000L + 31 * 60_000L))
        // Each block is half of 25_000, so two blocks are 25_000. The total is 50_000 + 25_000 =
        // 75_000.
        assertEquals(25_000L, late.extraTimePaise)
        assertEquals(75_000L, late.totalPaise)
    }

    @Test
    fun waitingBillsWholeMinutesOnlyWhenOn() {
        val card = RateCard.lockedAtStart(perKm = true, ratePerKmRupees = 10, hourlyRateRupees = 0, bookedHours = 0)
        // 179 s is two whole minutes, and the result is 400 paise. With waiting off, the same
        // pause charges nothing.
        assertEquals(400L, FareEngine.quote(card, input(pauseMs = 179_000, waiting = true)).waitingPaise)
        assertEquals(0L, FareEngine.quote(card, input(pauseMs = 179_000, waiting = false)).waitingPaise)
    }

    @Test
    fun nightSurchargeProratesTheWindowAcrossMidnight() {
        val card = RateCard.lockedAtStart(
            perKm = true, ratePerKmRupees = 20, hourlyRateRupees = 0, bookedHours = 0, nightSurchargeBps = 2_500,
        )
        // 22:00-00:00: one hour of two falls in 23:00-05:00, so a quarter of half the base.
        val half = FareEngine.quote(card, input(meters = 10_000, elapsedMs = 7_200_000, start = at("2026-03-10T22:00")))
        // Base: 10 km × 2_000 = 20_000 paise. A 25% surcharge is 5_000, and half the span falls in
        // the window, which gives 2_500.
        assertEquals(2_500L, half.nightPaise)
        // 23:30-00:30 with 30 minutes paused lies wholly in the window: the share is the whole base.
        val paused = FareEngine.quote(
            card,
            input(meters = 10_000, elapsedMs = 1_800_000, pauseMs = 1_800_000, start = at("2026-03-10T23:30")),
        )
        // The share comes from the wall-clock span, not the driven time. The full hour here falls
        // in the window, so the whole 5_000 applies.
        assertEquals(5_000L, paused.nightPaise)
        // The window ends at 05:00, exclusive.
        assertEquals(0L, FareEngine.quote(card, input(meters = 10_000, start = at("2026-03-11T05:00"))).nightPaise)
    }

    @Test
    fun minimumLiftsTheTripFareBeforeExtras() {
        val card = RateCard.lockedAtStart(
            perKm = true, ratePerKmRupees = 10, hourlyRateRupees = 0, bookedHours = 0, minimumFarePaise = 5_000,
        )
        // 1 km at 1_000 paise is below the 5_000 minimum, so the trip fare is lifted by 4_000. The
        // toll is added after that, giving 5_000 + 6_500 = 11_500.
        val q = FareEngine.quote(card, input(meters = 1_000, extras = listOf(FareExtra("toll", 6_500, false))))
        assertEquals(5_000L, q.tripFarePaise)
        assertEquals(4_000L, q.minimumAppliedPaise)
        assertEquals(6_500L, q.tollsPaise)
        assertEquals(11_500L, q.totalPaise)
    }

    @Test
    fun gstRoundsHalfUpOverTheTripAndTaxableExtras() {
        // Built with the constructor rather than lockedAtStart, so the per-km rate can be given
        // directly in paise as an odd 1_001.
        val card = RateCard(FareCardMode.PerKm, 1_001, 0, 0, 30, 200, 23 * 60, 5 * 60, 0, 0, gstBps = 500)
        // 10 km at 1001 paise = 10010; 5% is 500.5, which rounds up.
        assertEquals(501L, FareEngine.quote(card, input(meters = 10_000)).gstPaise)

        // gstBps 1_800 is 18%.
        val gst18 = RateCard.lockedAtStart(perKm = true, ratePerKmRupees = 10, hourlyRateRupees = 0, bookedHours = 0, gstBps = 1_800)
        val q = FareEngine.quote(
            gst18,
            input(meters = 10_000, extras = listOf(FareExtra("parking", 1_000, true), FareExtra("toll", 6_500, false))),
        )
        // 10 km at 1_000 paise, plus the taxable parking: 10_000 + 1_000 = 11_000. The toll is
        // flagged non-taxable and stays out.
        assertEquals(11_000L, q.taxablePaise)
        // 18% of 11_000 is exactly 1_980, with nothing to round.
        assertEquals(1_980L, q.gstPaise)
        // 11_000 taxable + 1_980 GST + 6_500 toll = 19_480.
        assertEquals(19_480L, q.totalPaise)
    }
}
