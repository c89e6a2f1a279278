package `in`.alvedex.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.PHONE
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import `in`.alvedex.ui.account.AccountViewModel
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.fare.ChargeKind
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.trips.TripsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Trip history and account deletion through MainActivity, against the stand-in server. Trips are
 * begun, stopped and saved through the view models the navigation calls (TripFlowViewModel,
 * TripsViewModel), as the start, live and summary screens do on their taps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class HistoryJobTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private val phone = AppDriver(compose)

    @After fun close() = phone.close()

    /** The view model the app's navigation holds (activity-scoped, made by Hilt). */
    private inline fun <reified T : ViewModel> vm(): T {
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        return ViewModelProvider(activity as ComponentActivity)[T::class.java]
    }

    /** Begin trip on the start screen with [customer] picked up at [pickup]. */
    private fun begin(customer: String, pickup: String) {
        val trip = vm<TripFlowViewModel>()
        trip.updateStartTrip(trip.startTrip.value.copy(customer = customer, startingPoint = pickup))
        val session = vm<AppViewModel>().session.value!!
        runBlocking(Dispatchers.IO) { trip.beginTrip(session) }
        phone.settle()
    }

    /** Stop (as the slide does), add [parkingPaise] of parking on the charges screen, Save to history. */
    private fun stopAndSave(parkingPaise: Long) {
        val trip = vm<TripFlowViewModel>()
        val account = vm<AccountViewModel>().account.value
        assertTrue(runBlocking(Dispatchers.IO) { trip.stopTrip(account, false) })
        val s = trip.settlement.value
        trip.updateSettlement(s.copy(charges = s.charges.map { if (it.kind == ChargeKind.Parking) it.copy(paise = parkingPaise) else it }))
        vm<TripsViewModel>().save(trip.settlement.value, false)
        phone.settle()
    }

    /** Two saved trips: Home, the Trips tab (month, total, search) and the server's list. */
    @Test fun twoSavedTripsInHomeTripsAndServer() {
        phone.startTrial()
        begin("Ravi Kumar", "MG Road")
        stopAndSave(15_000)
        begin("Meena Shah", "Indiranagar")
        stopAndSave(20_000)

        phone.see("Today’s earnings")
        phone.see("₹350")
        phone.see("MG Road → Trip end")
        phone.see("Indiranagar → Trip end")

        phone.tap("Trips")
        phone.see("December 2026")
        phone.see("₹350 · 2 trips")
        phone.tap("Search trips")
        phone.type("Search = Indira")
        phone.see("₹200 · 1 trips")
        assertTrue(phone.screen().none { it.startsWith("MG Road") })
        // Opening it shows its figures.
        phone.tap("Indiranagar")
        phone.see("Trip detail")
        phone.see("Total fare")
        phone.see("₹200")

        val trips = server.server.tripsOf("asha.rao@example.com")!!
        assertEquals(setOf("Ravi Kumar" to 15_000, "Meena Shah" to 20_000), trips.map { it.customer to it.farePaise }.toSet())
    }

    /** Delete account is refused while a trip is open: the account stays; after the stop it goes. */
    @Test fun deleteAccountWaitsForTheOpenTrip() {
        phone.startTrial()
        begin("Ravi Kumar", "MG Road")
        phone.tap("Account")
        phone.tap("Delete account")
        phone.tap("Yes, delete")
        assertEquals("Finish the open trip before deleting the account.", ShadowToast.getTextOfLatestToast())
        phone.see("Delete account")
        assertTrue(server.server.tripsOf("asha.rao@example.com") != null)

        // Once the trip is stopped the account goes, on the phone and on the server.
        stopAndSave(0)
        phone.tap("Account")
        phone.tap("Delete account")
        phone.tap("Yes, delete")
        phone.see("Continue with Google")
        assertEquals(null, server.server.tripsOf("asha.rao@example.com"))
    }
}
