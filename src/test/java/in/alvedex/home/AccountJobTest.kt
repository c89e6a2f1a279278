package `in`.alvedex.home

import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Account tab's jobs through MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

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
        phone.see("7 days left")
        phone.tap("Account")
        phone.see("Kumar Cabs")
        phone.see("Linked")
    }
}
