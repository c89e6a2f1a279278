package `in`.alvedex.home

import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.StandInServerRule
import `in`.alvedex.testing.appComposeRule
import org.junit.After
import org.junit.Assert.assertTrue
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

    private fun see(text: String) = assertTrue("\"$text\" not on screen: ${phone.screen()}", phone.waitFor(text))

    /** Business name is saved for good; FASTag setup links the tag, and the row then opens manage. */
    @Test fun businessNameAndFastag() {
        phone.launch()
        see("Continue with Google")
        phone.tap("Continue with Google")
        see("Try free for 7 days")
        phone.tap("Try free for 7 days")
        see("Start free trial")
        phone.tap("Start free trial")
        see("7 days left")

        phone.tap("Account")
        see("Business name")
        phone.tap("Business name")
        phone.type("Kumar Cabs")
        phone.tap("Save")
        see("Kumar Cabs")

        phone.tap("FASTag")
        see("FASTag setup")
        phone.tap("Link FASTag")
        see("Linked")
        phone.tap("FASTag")
        see("FASTag account")
        phone.back()

        // What is set here is kept on the phone, so a relaunch shows it again.
        phone.relaunch()
        see("7 days left")
        phone.tap("Account")
        see("Kumar Cabs")
        see("Linked")
    }
}
