package `in`.alvedex.app

import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.PHONE
import `in`.alvedex.testing.appComposeRule
import `in`.alvedex.testing.StandInServerRule
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The jobs of issue 4 through MainActivity as the program starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PHONE)
class AppStartTest {
    private val server = StandInServerRule()
    private val compose = appComposeRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(compose)

    private val phone = AppDriver(compose)

    @After fun close() = phone.close()

    private fun see(text: String) = assertTrue("\"$text\" not on screen: ${phone.screen()}", phone.waitFor(text))

    /** A new user: splash, then sign-in. */
    @Test fun launchShowsSplashThenSignIn() {
        phone.launch(settle = false)
        see("Farewala")
        assertFalse(phone.screen().contains("Sign in to continue"))
        see("Sign in to continue")
    }

    /** Sign in, tour, trial: Home shows the trial banner; a relaunch stays signed in; sign out. */
    @Test fun signInTourTrialRelaunchSignOut() {
        phone.launch()
        see("Continue with Google")
        phone.tap("Continue with Google")
        see("Step 1 of 3")
        phone.tap("Try free for 7 days")
        see("Start free trial")
        phone.tap("Start free trial")
        see("7 days left")

        phone.relaunch()
        see("7 days left")

        phone.tap("Account")
        see("Sign out")
        phone.tap("Sign out")
        phone.tap("Yes, sign out")
        see("Sign in to continue")
    }

    /** The sign-in page's links open the privacy policy and the terms; back returns. */
    @Test fun privacyAndTermsOpenAndClose() {
        phone.launch()
        see("Privacy Policy")
        phone.tap("Privacy Policy")
        see("Terms")
        assertFalse(phone.screen().contains("Continue with Google"))
        phone.back()
        see("Continue with Google")
        phone.tap("Terms of Service")
        see("Privacy")
        phone.back()
        see("Continue with Google")
    }
}
