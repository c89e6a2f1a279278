package `in`.alvedex.live

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.FarewalaApplication
import `in`.alvedex.core.fare.FareEngine
import `in`.alvedex.core.fare.FareInput
import `in`.alvedex.core.fare.RateCard
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.PHONE
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import `in`.alvedex.trip.TripTrackingService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 6's jobs through MainActivity, the stand-in server and Robolectric's location manager. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class LiveTripJobTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private val phone = AppDriver(compose)
    private val app get() = ApplicationProvider.getApplicationContext<FarewalaApplication>()

    @After fun close() = phone.close()

    /** A tap after a quiet spell only wakes the live screen; the second one acts. */
    private fun tapLive(text: String) = repeat(2) { phone.tap(text) }

    @Test fun startDriveTollRelaunchAndStop() {
        phone.startTrial()
        phone.tap("Start trip")
        phone.answerPermissions(allow = true)
        phone.tap("Change")
        phone.tap("₹25 per km")
        phone.tap("Begin trip")
        phone.tap("I understand — continue")
        // The disclosure is shown once and leads back to the start screen.
        phone.tap("Begin trip")
        phone.see("LIVE · Per-km · ₹25/km")
        // About 2 km north at 50-70 km/h, a fix every 10 s.
        for (i in 0..10) {
            phone.gps(12.9716 + 0.0018 * i, 77.5946, 5f)
            phone.wait(10.0)
        }
        val open = runBlocking { app.trips.openTrip() }!!
        assertEquals(2_000.0, open.billedMeters, 60.0)
        val fare = FareEngine.quote(
            RateCard.lockedAtStart(perKm = true, ratePerKmRupees = 25, hourlyRateRupees = open.hourlyRate, bookedHours = open.bookedHours),
            FareInput(billedMeters = open.billedMeters.toLong(), elapsedMs = open.elapsedMs, pauseMs = 0, waitingChargeOn = false,
                startedAtEpochMs = open.startedAtMs, endedAtEpochMs = open.startedAtMs + open.elapsedMs),
        ).tripFarePaise
        phone.see(InrFormat.paiseAlways(fare))
        phone.see("2.0 km")

        // Paused, the car moves 150 m: resuming asks whether to bill it; ignored, the distance stays.
        tapLive("Pause")
        phone.tap("Pause trip")
        phone.see("PAUSED · nothing is counting")
        phone.gps(12.99095, 77.5946, 5f)
        phone.tap("Resume")
        phone.see("km while paused")
        phone.tap("Ignore, keep")
        phone.see("Slide to stop trip")

        tapLive("Trip menu")
        phone.tap("Tolls")
        phone.see("No tolls yet")
        phone.tap("Add a toll manually")
        listOf("⌫", "⌫", "6", "5").forEach(phone::tap)
        phone.tap("Add ₹65.00 to the fare")
        phone.see("with ₹65.00 tolls")

        // Opened again from the launcher, the app is back on the open trip with its distance and toll.
        phone.relaunch()
        phone.see("2.0 km")
        phone.see("with ₹65.00 tolls")
        // After a reboot the receiver finds the open trip and starts tracking again.
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        var restarted: Intent? = null
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            restarted = restarted ?: shadowOf(app).nextStartedService
            if (restarted == null) Thread.sleep(50)
        }
        assertEquals(TripTrackingService::class.java.name, restarted?.component?.className)

        // A drag let go of early springs back, and the next one starts again from the rest position.
        repeat(2) { phone.swipe("Slide to stop trip", share = 0.4f) }
        assertEquals(false, phone.waitFor("Stop and review fare", 1_000))
        phone.swipe("Slide to stop trip")
        phone.tap("Stop and review fare")
        phone.see("Trip summary")
        phone.see("Hebbal flyover")
        phone.see(InrFormat.paiseAlways(fare + 6_500))
        assertEquals(null, runBlocking { app.trips.openTrip() })
    }

    @Test fun refusedLocationLeadsToTheSettingsHelp() {
        phone.startTrial()
        phone.tap("Start trip")
        phone.answerPermissions(allow = false)
        phone.see("Farewala cannot see your location")
        phone.see("Open phone settings")
    }
}
