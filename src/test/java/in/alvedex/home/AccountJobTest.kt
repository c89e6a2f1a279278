/*
 * Exercises the Account tab. One test sets a business name and links FASTag through the screens,
 * then checks both survive a relaunch. The other calls AccountViewModel directly against its own
 * DataStore file. It checks that FASTag and vehicle edits merge into what is already saved rather
 * than overwriting it.
 */
package `in`.alvedex.home

import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import `in`.alvedex.core.data.SessionRepository
import `in`.alvedex.core.datastore.AccountExtras
import `in`.alvedex.core.datastore.AccountLocalDataSource
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import `in`.alvedex.ui.account.AccountViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The Account tab's jobs through MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

    /**
     * The server rule wraps the compose rule, so it starts first and is closed last.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private val phone = AppDriver(compose)

    @After fun close() = phone.close()

    /** Business name is saved for good; FASTag setup links the tag, and the row then opens manage. */
    @Test fun businessNameAndFastag() {
        phone.startTrial()

        phone.tap("Account")
        phone.see("Business name")
        phone.tap("Business name")
        phone.type("Kumar Cabs")
        phone.tap("Save")
        phone.see("Kumar Cabs")

        phone.tap("FASTag")
        phone.see("FASTag setup")
        phone.tap("Link FASTag")
        phone.see("Linked")
        phone.tap("FASTag")
        phone.see("FASTag account")
        phone.back()

        // What is set here is kept on the phone, so a relaunch shows it again.
        phone.relaunch()
        // The trial is still shown with its full seven days after the relaunch.
        phone.see("7 days left")
        phone.tap("Account")
        phone.see("Kumar Cabs")
        phone.see("Linked")
    }

    /** FASTag edits build on the saved prefs, before the screen's state has loaded and one right after another. */
    @Test fun fastagEditsKeepTheOtherSavedPrefs() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A separate preferences file, so the store holds only what this test writes.
        val store = AccountLocalDataSource(PreferenceDataStoreFactory.create { File(context.filesDir, "edits.preferences_pb") })
        // GSTIN and per-km rate are saved before the view model exists; the later edits must keep
        // them.
        runBlocking { store.save(AccountExtras(gstin = "29ABCDE1234F1Z5", perKmRupees = 28)) }
        // A fixed session source: it always emits a fresh SessionState, and update applies the
        // transform to a fresh one, so the session plays no part in the result.
        val sessions = object : SessionRepository {
            override val session = flowOf(SessionState())
            override suspend fun update(transform: (SessionState) -> SessionState) = transform(SessionState())
        }
        val vm = AccountViewModel(sessions, store)
        // The two edits are issued back to back, without waiting for the first to be written.
        vm.linkFastag(smsOn = true)
        vm.setVehicle("SUV", "KA05MN4321")
        var saved = AccountExtras()
        // Writes land asynchronously, so the store is polled up to 100 times, draining the main
        // looper and waiting 20 ms between reads, until both edits show.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            saved = runBlocking { store.extras.first() }
            if (saved.fastagLinked && saved.vehicleBody == "SUV") break
            Thread.sleep(20)
        }
        // Both seeded values and all four edited fields must be present together.
        assertEquals(
            listOf("29ABCDE1234F1Z5", 28L, true, true, "SUV", "KA05MN4321"),
            listOf(saved.gstin, saved.perKmRupees, saved.fastagLinked, saved.fastagSmsOn, saved.vehicleBody, saved.vehiclePlate),
        )
    }
}
