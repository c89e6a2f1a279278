package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType
import kotlinx.coroutines.delay

/** How long the brand mark stays up before [SplashScreen] reports that it is done. */
private const val SplashMillis = 800L

/**
 * Launch screen: the brand mark on the page colour. After [SplashMillis] it calls [onFinished]
 * once; where the app goes next is the caller's decision.
 */
@Composable
fun SplashScreen(onFinished: () -> Unit, modifier: Modifier = Modifier) {
    // The latest callback is used even if the caller passes a new one while the delay runs.
    val finish by rememberUpdatedState(onFinished)
    LaunchedEffect(Unit) {
        delay(SplashMillis)
        finish()
    }
    Column(
        modifier.fillMaxSize().background(FwColor.page),
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.size(72.dp).clip(RoundedCornerShape(22.dp)).background(FwColor.accentAmber),
            contentAlignment = Alignment.Center,
        ) {
            Text("₹", style = FwType.titleL.copy(color = FwColor.textOnBright))
        }
        Text("Farewala", style = FwType.titleL)
    }
}
