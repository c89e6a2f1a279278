/*
 * Lays out a location disclosure as an app bar, a scrolling body of explanatory text and notices,
 * and a continue button fixed at the bottom. The screen keeps no state of its own: the back arrow
 * calls onBack and the button calls onAllow, so whatever follows, such as the system permission
 * request, is up to the caller.
 */
package `in`.alvedex.ui.start

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/** Prominent pre-permission disclosure for location access. */
@Composable
fun LocationDisclosureScreen(
    onBack: () -> Unit,
    onAllow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background comes before statusBarsPadding, so the page colour also fills the area behind the
    // status bar while the content starts below it.
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding()) {
        FwAppBar(title = "Location while you drive", onBack = onBack)
        // Weight 1f gives this body all the height left after the app bar and button, and
        // scrolling lets long text fit short screens without pushing the button off.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
        ) {
            Spacer(Modifier.height(12.dp))
            Text(text = "Why Farewala needs GPS", style = FwType.titleL)
            Spacer(Modifier.height(12.dp))
            Text(
                text = "Kilometres are counted from your phone’s GPS. There is no manual km entry. " +
                    "We collect location only while a trip is running, shown by a persistent notification.",
                color = FwColor.textSecondary,
                style = FwType.bodyM,
            )
            Spacer(Modifier.height(20.dp))
            FwNotice("While the trip is on, GPS stays on with the screen off so the fare does not freeze in a tunnel or a pocket.", tone = FwNoticeTone.Info)
            Spacer(Modifier.height(12.dp))
            FwNotice("When you stop the trip, tracking stops. We do not follow you after the trip ends.", tone = FwNoticeTone.Info)
        }
        // Sitting outside the scrolling column keeps the button always visible, and
        // navigationBarsPadding lifts it clear of the system navigation bar.
        FwPrimaryButton(
            label = "I understand — continue",
            onClick = onAllow,
            modifier = Modifier.padding(FwSpacing.screen).navigationBarsPadding(),
        )
    }
}
