/*
 * Draws the home screen entirely from one HomeUiState and hands every tap back through callbacks.
 * HomeScreen places a scrollable column inside FwTabScaffold, with a floating Start-trip button.
 * The column stacks the private Header, ActionRow and GoAgain sections, then the earnings card and
 * plan banner. The floating button and the first action tile share onStartTrip and
 * state.canStartTrip. The only state held here is the scroll position and the per-row click
 * lambdas.
 */
package `in`.alvedex.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwActionTile
import `in`.alvedex.ui.components.FwAvatar
import `in`.alvedex.ui.components.FwEarningsCard
import `in`.alvedex.ui.components.FwEmptyHero
import `in`.alvedex.ui.components.FwListRow
import `in`.alvedex.ui.components.FwPlanBanner
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.components.FwTabScaffold
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwTheme
import `in`.alvedex.ui.theme.FwType

/**
 * Home: a greeting-led screen with two action tiles, a "Go again" section of recent trips (or a
 * small empty hero), today's earnings card, the trial banner, and the bottom tab nav with a
 * floating Start-trip button.
 *
 * Stateless: everything it renders is in [state], and every interaction is a callback.
 */
@Composable
fun HomeScreen(
    state: HomeUiState,
    selectedTab: FwTab = FwTab.Home,
    onStartTrip: () -> Unit,
    onSendInvoice: () -> Unit,
    onRecentClick: (RecentTripUi) -> Unit,
    onEarningsClick: () -> Unit,
    onUpgradeClick: () -> Unit,
    onTabSelect: (FwTab) -> Unit,
    modifier: Modifier = Modifier,
    /** Fired from a long-press on the trial banner. */
    onBannerLongClick: (() -> Unit)? = null,
) {
    // The floating button and the Start-trip tile both read state.canStartTrip, so setting it to
    // false disables both entry points together.
    FwTabScaffold(
        selectedTab = selectedTab,
        onTabSelect = onTabSelect,
        modifier = modifier,
        floatingAction = {
            FwPrimaryButton(
                label = "Start trip",
                onClick = onStartTrip,
                modifier = Modifier.padding(horizontal = FwSpacing.screen),
                enabled = state.canStartTrip,
            )
        },
    ) {
        // rememberScrollState keeps the scroll offset across recompositions, so a new state does
        // not jump the list back to the top.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            Header(state)
            ActionRow(
                onStartTrip = onStartTrip,
                onSendInvoice = onSendInvoice,
                canStartTrip = state.canStartTrip,
            )
            GoAgain(state = state, onRecentClick = onRecentClick)
            // emptyCaption is set only when today's total is exactly 0L. For example, 0 passes "No
            // trips finished today" and 150 passes null.
            FwEarningsCard(
                label = "Today’s earnings",
                rupees = state.todayEarningsRupees,
                deltaRupees = state.todayDeltaRupees,
                onClick = onEarningsClick,
                modifier = Modifier.padding(start = FwSpacing.screen, top = 16.dp, end = FwSpacing.screen),
                showDelta = state.showEarningsDelta,
                emptyCaption = if (state.todayEarningsRupees == 0L) "No trips finished today" else null,
            )
            // onLongPress receives the caller's onBannerLongClick unchanged, which is null unless
            // a handler is supplied.
            FwPlanBanner(
                title = state.trialTitle,
                subline = state.trialRenewsLabel,
                actionLabel = state.bannerAction,
                onClick = onUpgradeClick,
                modifier = Modifier.padding(start = FwSpacing.screen, top = 14.dp, end = FwSpacing.screen, bottom = 16.dp),
                onLongPress = onBannerLongClick,
            )
        }
    }
}

@Composable
private fun Header(state: HomeUiState) {
    // The 12.dp gap separates the text column from the avatar. The horizontal padding matches the
    // screen inset used by the other sections.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = FwSpacing.screen, top = 6.dp, end = FwSpacing.screen, bottom = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all width left after the avatar and the gap, so the
        // avatar stays pinned to the end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(text = state.headline, style = FwType.titleL)
            Text(text = state.subtitle, style = FwType.bodyM)
        }
        FwAvatar(initial = state.avatarInitial)
    }
}

@Composable
private fun ActionRow(
    onStartTrip: () -> Unit,
    onSendInvoice: () -> Unit,
    canStartTrip: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = FwSpacing.screen),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both tiles use weight(1f), so they split the row equally after the 14.dp gap. Only this
        // tile takes an enabled flag, while Send invoice keeps FwActionTile's default.
        FwActionTile(
            title = "Start trip",
            glyph = painterResource(R.drawable.img_start_trip),
            glyphDescription = "Start a trip",
            onClick = onStartTrip,
            modifier = Modifier.weight(1f),
            enabled = canStartTrip,
        )
        FwActionTile(
            title = "Send invoice",
            glyph = painterResource(R.drawable.img_send_invoice),
            glyphDescription = "Send an invoice",
            onClick = onSendInvoice,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun GoAgain(
    state: HomeUiState,
    onRecentClick: (RecentTripUi) -> Unit,
) {
    // spacedBy(10.dp) spaces the heading from the empty hero, or from each recent-trip row in
    // turn.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = FwSpacing.screen, top = 24.dp, end = FwSpacing.screen, bottom = 4.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(text = "Go again", style = FwType.labelM)
        // The branch follows the emptyRecents flag, not the list itself. When the flag is false,
        // every item in recents gets a row, so an empty list renders only the heading.
        if (state.emptyRecents) {
            FwEmptyHero(
                glyph = R.drawable.img_tour_car,
                title = "No trips yet",
                body = "Your last pickups will land here after you finish a trip. Start one whenever you are ready.",
                modifier = Modifier.padding(top = 8.dp),
            )
        } else {
            // Each subtitle joins whenLabel and InrFormat.rupees(fareRupees) with a middle dot.
            // remember is keyed on both onRecentClick and trip, so each row keeps its own click
            // lambda across recompositions. The lambda is rebuilt only when the callback or that
            // row's trip changes.
            state.recents.forEach { trip ->
                FwListRow(
                    title = trip.title,
                    subtitle = "${trip.whenLabel} · ${InrFormat.rupees(trip.fareRupees)}",
                    glyph = trip.glyph,
                    glyphDescription = trip.glyphDescription,
                    onClick = remember(onRecentClick, trip) { { onRecentClick(trip) } },
                )
            }
        }
    }
}

/**
 * Renders homeScreenDemo inside FwTheme for the IDE preview.
 */
@Preview(name = "Home", showBackground = true)
@Composable
private fun HomeScreenPreview() = FwTheme { homeScreenDemo() }
