package `in`.alvedex.live

import `in`.alvedex.ui.live.LiveBannerTone
import `in`.alvedex.ui.live.LivePhase
import `in`.alvedex.ui.live.LiveSheet
import `in`.alvedex.ui.live.LiveTripUiState
import `in`.alvedex.ui.start.FareMode
import `in`.alvedex.ui.start.VehicleOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The live trip's rules: the running fare from rupee rates, the banners and the ghost prompt. */
class LiveTripUiStateTest {

    private val perKm = LiveTripUiState(
        mode = FareMode.PerKm, ratePerKm = 20, hourlyRate = 250, bookedHours = 4,
        customer = "Walk-in", vehicle = VehicleOption("Sedan", "KA-01-1234"),
        startedAtMillis = 1_700_000_000_000L, elapsedMillis = 600_000L, distanceMeters = 2_000L,
    )

    @Test
    fun fareIsQuotedFromRupeeRates() {
        // ₹20/km over 2 km is ₹40; manual tolls come on top of the fare, not into it.
        assertEquals(4_000L, perKm.farePaise)
        val tolled = perKm.addManualToll("Plaza", 6_500L, "")
        assertEquals(4_000L, tolled.farePaise)
        assertEquals(10_500L, tolled.fareWithTollsPaise)
        // Per hour: 4 booked hours at ₹250, plus ₹2/min waiting for 3 paused minutes when on.
        val hourly = perKm.copy(mode = FareMode.PerHour, pauseMillis = 180_000L, waitingChargeOn = true)
        assertEquals(100_000L + 600L, hourly.farePaise)
        assertEquals("Hour 1 of 4 running", hourly.hourProgress!!.title)
    }

    @Test
    fun bannerFollowsPauseThenSignalThenNetwork() {
        assertNull(perKm.banner)
        assertEquals(LiveBannerTone.Amber, perKm.copy(online = false).banner!!.tone)
        val lost = perKm.copy(gpsOk = false, online = false).banner!!
        assertEquals(LiveBannerTone.Danger to "Distance is paused, not lost", lost.tone to lost.title)
        val paused = perKm.copy(phase = LivePhase.Paused, gpsOk = false, pauseMillis = 65_000L).banner!!
        assertEquals("Paused 01:05 ago · waiting charge off", paused.title)
    }

    @Test
    fun resumeAsksAboutGhostDistanceFromEightyMetres() {
        val paused = perKm.confirmPause()
        // Under the threshold the ghost is dropped silently.
        val quiet = paused.copy(ghostMeters = 79L).requestResume()
        assertEquals(LivePhase.Running to 2_000L, quiet.phase to quiet.distanceMeters)
        // At the threshold the driver is asked; adding bills the ghost, ignoring drops it.
        val asked = paused.copy(ghostMeters = 150L).requestResume()
        assertEquals(LiveSheet.MovedWhilePaused, asked.sheet)
        assertEquals(2_150L, asked.resumeAddingGhost().distanceMeters)
        assertEquals(2_000L, asked.resumeIgnoringGhost().distanceMeters)
        assertEquals("80 m", LiveTripUiState.formatKm(80L))
    }

    @Test
    fun smsTollIsOfferedOnceWhileRunningPastThePromptDistance() {
        assertNull(perKm.maybeOfferToll(smsOn = true).sheet)
        val far = perKm.copy(distanceMeters = 2_400L)
        assertNull(far.maybeOfferToll(smsOn = false).sheet)
        assertNull(far.copy(gpsOk = false).maybeOfferToll(smsOn = true).sheet)
        val offered = far.maybeOfferToll(smsOn = true)
        assertEquals(LiveSheet.TollDetected, offered.sheet)
        val accepted = offered.acceptDetectedToll()
        assertEquals(listOf(offered.detectedToll), accepted.tolls)
        assertNull(accepted.maybeOfferToll(smsOn = true).sheet)
    }
}
