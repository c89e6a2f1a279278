package `in`.alvedex.live

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.alvedex.FarewalaApplication
import `in`.alvedex.core.data.StartTripCommand
import `in`.alvedex.core.model.Entitlement
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.trip.TripTrackingService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The tracking service feeds the location manager's fixes and a 1 s clock into the open trip. */
@RunWith(AndroidJUnit4::class)
class TripTrackingServiceTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val trips = (app as FarewalaApplication).trips
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // The pipeline reads the fixes' own wall-clock times, which the looper's clock does not move.
    private fun fix(lat: Double, lon: Double, agoMs: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        accuracy = 5f
        time = System.currentTimeMillis() - agoMs
        // What the location manager's 1 s minimum interval is measured on.
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    // Small steps with a breath between them, so Room's background work lands between ticks.
    private fun pass(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(5)
    }

    @Test
    fun fixesAndClockReachTheOpenTrip() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val session = SessionState(signedIn = true, entitlement = Entitlement.Trial)
        runBlocking {
            trips.start(
                StartTripCommand(
                    "t1", "PerKm", 20, 250, 4, "Walk-in", "Sedan", "", "Current location", "",
                    System.currentTimeMillis(),
                ),
                session,
            )
        }
        Robolectric.buildService(TripTrackingService::class.java).create().startCommand(0, 1)

        // About 111 m north in 10 s: a plausible fix, billed.
        shadowOf(locations).simulateLocation(fix(12.9716, 77.5946, agoMs = 10_000L))
        pass(10)
        shadowOf(locations).simulateLocation(fix(12.9726, 77.5946, agoMs = 0L))
        pass(2)

        val trip = runBlocking { trips.openTrip() }!!
        assertEquals(111.0, trip.billedMeters, 2.0)
        assertTrue("clock ticked: ${trip.elapsedMs}", trip.elapsedMs > 0L)
        val text = shadowOf(app.getSystemService(NotificationManager::class.java))
            .allNotifications.single().extras.getString("android.text")
        assertTrue(text!!, Regex("""0\.1 km · \d\d:\d\d""").matches(text))
    }
}
