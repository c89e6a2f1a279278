package `in`.alvedex.app

import `in`.alvedex.testing.AppDriver
import `in`.alvedex.testing.PHONE
import `in`.alvedex.testing.appComposeRule
import `in`.alvedex.testing.StandInServerRule
import org.junit.After
import org.junit.Assert.assertFalse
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

    /** A new user: splash, then sign-in. */
    @Test fun launchShowsSplashThenSignIn() {
        phone.launch(settle = false)
        phone.see("Farewala")
        assertFalse(phone.screen().contains("Sign in to continue"))
        phone.see("Sign in to continue")
    }

    /** Sign in, tour, trial: Home shows the trial banner; a relaunch stays signed in; sign out. */
    @Test fun signInTourTrialRelaunchSignOut() {
        phone.launch()
        phone.see("Continue with Google")
        phone.tap("Continue with Google")
        phone.see("Step 1 of 3")
        phone.tap("Try free for 7 days")
        phone.see("Start free trial")
        phone.tap("Start free trial")
        phone.see("7 days left")

        phone.relaunch()
        phone.see("7 days left")

        phone.tap("Account")
        phone.see("Sign out")
        phone.tap("Sign out")
        phone.tap("Yes, sign out")
        phone.see("Sign in to continue")
    }

    /** The sign-in page's links open the privacy policy and the terms; back returns. */
    @Test fun privacyAndTermsOpenAndClose() {
        phone.launch()
        phone.see("Privacy Policy")
        phone.tap("Privacy Policy")
        phone.see("Terms")
        assertFalse(phone.screen().contains("Continue with Google"))
        phone.back()
        phone.see("Continue with Google")
        phone.tap("Terms of Service")
        phone.see("Privacy")
        phone.back()
        phone.see("Continue with Google")
    }
}
