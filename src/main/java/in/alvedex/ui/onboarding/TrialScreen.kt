/*
 * Renders the onboarding trial offer as a scrolling body above a footer that stays in place. The
 * body holds a headline, an amber badge showing when the trial ends, a three-step timeline and a
 * list of pro features. The footer holds the start button and a link to plans. TrialScreen keeps
 * no state of its own: the caller passes the end date, the busy flag and the three callbacks.
 * TimelineStep draws each timeline row.
 */
package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.model.FwDates
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType
import java.time.LocalDate

// Onboarding — trial timeline before asking for plans.
@Composable
fun TrialScreen(
    trialEndsOn: LocalDate,
    onBack: () -> Unit,
    onStartTrial: () -> Unit,
    onSeePlans: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
) {
    // Background comes before the system-bar paddings, so the page colour also fills behind the
    // status and navigation bars while the content is inset.
    Column(
        modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        // The app bar gets an empty title and is used only for back navigation.
        FwAppBar("", onBack = onBack)

        // weight(1f) gives this column the height left after the app bar and footer. That bounded
        // height is what lets verticalScroll scroll instead of pushing the footer off screen.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.screen),
        ) {
            // The seven-day length is fixed text here, in the badge and in the timeline titles.
            // Only the badge sentence uses trialEndsOn, so a different trial length needs each of
            // these edited.
            Text("Start with 7 days free", style = FwType.titleL)
            Spacer(Modifier.height(6.dp))
            Text("Full app, every feature. No card needed.", style = FwType.bodyM)

            Spacer(Modifier.height(18.dp))
            // Amber trial badge.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(FwColor.accentAmberSoft)
                    .padding(18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The shadow is applied before the clip so it draws outside the rounded tile. Both
                // use the same 18.dp shape, so the shadow outline matches the clipped corners.
                Column(
                    Modifier
                        .size(64.dp)
                        .shadow(
                            8.dp,
                            RoundedCornerShape(18.dp),
                            ambientColor = Color.Black.copy(alpha = 0.18f),
                            spotColor = Color.Black.copy(alpha = 0.18f),
                        )
                        .clip(RoundedCornerShape(18.dp))
                        .background(FwColor.accentAmber),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text("7", style = FwType.numericL.copy(color = FwColor.textOnBright))
                    Text("days", style = FwType.caption.copy(color = FwColor.textOnBright))
                }
                // weight(1f) gives the text the row width left after the 64.dp tile and the 14.dp
                // gap, so a long date line wraps instead of squeezing the tile.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text("Free trial", style = FwType.titleS.copy(color = FwColor.accentAmberInk))
                    // The end date is formatted by FwDates.dayMonth and inserted into the
                    // sentence.
                    Text(
                        "Unlimited trips, invoices and exports until ${FwDates.dayMonth(trialEndsOn)}.",
                        style = FwType.bodyS.copy(color = FwColor.accentAmberInk),
                    )
                }
            }

            Spacer(Modifier.height(22.dp))
            Text("What happens next", style = FwType.labelM)
            Spacer(Modifier.height(12.dp))
            // Only the final step passes last = true, which drops its connector line and its
            // bottom padding.
            TimelineStep(
                color = FwColor.statusSuccess,
                title = "Today · full access",
                body = "Every feature unlocks the moment you tap start.",
                last = false,
            )
            TimelineStep(
                color = FwColor.accentAmber,
                title = "Day 5 · gentle reminder",
                body = "We tell you before anything is charged.",
                last = false,
            )
            TimelineStep(
                color = FwColor.borderStrong,
                title = "Day 7 · pick a plan",
                body = "Choose monthly or yearly, or simply stop. Nothing auto-charges.",
                last = true,
            )

            Spacer(Modifier.height(20.dp))
            OnboardingCard {
                Text(
                    "FW Pro features",
                    style = FwType.labelL,
                    modifier = Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp),
                )
                // Comparing the index with lastIndex puts a Hairline between rows but not after
                // the final one. For example, with three features a Hairline follows rows 0 and 1
                // only. proAccess() is called again for each comparison.
                proAccess().forEachIndexed { i, feature ->
                    Row(
                        Modifier.padding(horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        FwIcon(FwIcons.Check, tint = FwColor.statusSuccess, size = 14.dp)
                        Text(feature, style = FwType.bodyM)
                    }
                    if (i < proAccess().lastIndex) Hairline(inset = 18)
                }
                Spacer(Modifier.height(14.dp))
            }
            Spacer(Modifier.height(16.dp))
        }

        // This column sits outside the scrolling one, so the notice, button and link stay visible
        // however long the body grows.
        Column(Modifier.padding(horizontal = FwSpacing.screen)) {
            FwNotice("No card required to start the trial", tone = FwNoticeTone.Info)
            Spacer(Modifier.height(12.dp))
            // While busy is true the button is disabled and its label changes, so further taps
            // cannot call onStartTrial again.
            FwPrimaryButton(
                label = if (busy) "Starting trial…" else "Start free trial",
                onClick = onStartTrial,
                enabled = !busy,
            )
            TextLink(
                "See plans and pricing",
                onSeePlans,
                Modifier.padding(bottom = 16.dp),
            )
        }
    }
}

@Composable
private fun TimelineStep(color: Color, title: String, body: String, last: Boolean) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // This fixed 14.dp column keeps every dot on the same vertical line from row to row.
        Column(Modifier.width(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            StatusDot(color)
            if (!last) {
                // The connector has a fixed size: 4.dp of top padding and then a 2.dp by 36.dp
                // bar. Its height does not follow the height of the text beside it.
                Box(Modifier.padding(top = 4.dp).width(2.dp).height(36.dp).background(FwColor.borderHairline))
            }
        }
        // The 20.dp bottom padding spaces a step from the next one, and the last step gets none so
        // no gap is left before the following spacer.
        Column(Modifier.weight(1f).padding(bottom = if (last) 0.dp else 20.dp)) {
            Text(title, style = FwType.labelL)
            Text(body, style = FwType.bodyS)
        }
    }
}
