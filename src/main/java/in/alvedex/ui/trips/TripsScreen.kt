/*
 * Renders the trips tab as a stateless screen: every tap or keystroke builds a new TripsUiState
 * with copy and passes it to onStateChange, so nothing changes on screen until the caller feeds
 * that state back in. The scrolling column stacks the app bar, the month summary card and the
 * filter chips, then either the sectioned trip list or an empty message. The same state.emptyKind
 * that picks the empty message also picks the bottom action buttons, so the message and its
 * actions always match. The private helpers only read state and emit copies; the only things they
 * remember themselves are scroll positions and interaction sources.
 */
package `in`.alvedex.ui.trips

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwEmptyHero
import `in`.alvedex.ui.components.FwFilterChip
import `in`.alvedex.ui.components.FwIconButton
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.components.FwTabScaffold
import `in`.alvedex.ui.components.FwTripRow
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwTheme
import `in`.alvedex.ui.theme.FwType
import java.time.LocalDate
import java.time.YearMonth

/**
 * Trips: a month summary (trips · distance · earned), quick filters and sectioned rows
 * with per-section totals.
 */
@Composable
fun TripsScreen(
    state: TripsUiState,
    onStateChange: (TripsUiState) -> Unit,
    selectedTab: FwTab = FwTab.Trips,
    onTabSelect: (FwTab) -> Unit,
    onTripClick: (TripListItem) -> Unit,
    onStartFirstTrip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bottom slot and the content column below branch on the same emptyKind, so a change there
    // has to be made in both places.
    FwTabScaffold(
        selectedTab = selectedTab,
        onTabSelect = onTabSelect,
        modifier = modifier,
        bottom = {
            when (state.emptyKind) {
                // A null emptyKind means there are rows to show, so no bottom action is drawn.
                null -> Unit
                TripsEmptyKind.NoTripsThisMonth -> FwPrimaryButton(
                    "Start your first trip",
                    onStartFirstTrip,
                    modifier = Modifier.padding(horizontal = FwSpacing.screen),
                )
                else -> {
                    // The remaining empty kinds come from narrowing the month by a filter or a
                    // search, so this button resets the filter, closes search and empties the
                    // query in one copy; a single recomposition then shows the whole month.
                    FwPrimaryButton(
                        "Clear the filter",
                        { onStateChange(state.copy(filter = TripFilter.All, searchOpen = false, searchQuery = "")) },
                        modifier = Modifier.padding(horizontal = FwSpacing.screen),
                    )
                    FwSecondaryButton(
                        "Pick another month",
                        {
                            // This goes to the current month from the device clock, not to a
                            // chosen month, and resets the filter and query while leaving
                            // searchOpen unchanged.
                            val thisMonth = YearMonth.now()
                            onStateChange(state.copy(month = thisMonth, filter = TripFilter.All, searchQuery = ""))
                        },
                        modifier = Modifier.padding(start = FwSpacing.screen, top = 10.dp, end = FwSpacing.screen),
                    )
                }
            }
        },
    ) {
        // The whole page scrolls as one plain Column, so every section and every row is composed
        // at once rather than lazily.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
        ) {
            AppBar(state, onStateChange)
            SummaryCard(state, onStateChange)
            ChipRow(state, onStateChange)

            // Only the null case reaches TripList; each non-null kind has its own text and
            // illustration.
            when (state.emptyKind) {
                null -> TripList(state, onTripClick)
                TripsEmptyKind.NoTripsThisMonth ->
                    EmptyBlock(
                        title = "No trips yet",
                        body = "Once you finish a trip it lands here with its distance, fare and invoice.",
                        image = R.drawable.img_tour_car,
                    )
                TripsEmptyKind.NoMatch ->
                    EmptyBlock(
                        title = "Nothing here",
                        body = "No trips match this filter. Clear it to see the month again.",
                        image = R.drawable.img_tour_pin,
                    )
                // The raw query is placed inside curly quotes in the message, so whatever the user
                // typed appears as entered.
                TripsEmptyKind.NoSearch ->
                    EmptyBlock(
                        title = "No matching trips",
                        body = "Nothing matched “${state.searchQuery}”. Try another place name or clear search.",
                        image = R.drawable.img_tour_pin,
                    )
                // substringBefore(" ") keeps the month label up to its first space, so a label
                // made of a month name, a space and a year yields only the month name; a label
                // with no space is used whole.
                TripsEmptyKind.NothingUnpaid ->
                    EmptyBlock(
                        title = "Nothing unpaid",
                        body = "Every trip in ${state.monthLabel.substringBefore(" ")} has been invoiced. Try another month or clear the filter.",
                        image = R.drawable.img_send_invoice,
                    )
            }
            // Adds fixed space after the last row or empty block at the bottom of the scrolling
            // content.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws the title row with the search and filter toggles, plus an inline search field below it
 * while searchOpen is true.
 */
@Composable
private fun AppBar(
    state: TripsUiState,
    onStateChange: (TripsUiState) -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = FwSpacing.screen, end = FwSpacing.screen, top = 4.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Trips", Modifier.weight(1f), style = FwType.titleL)
            // Closing search also clears the query, while opening it keeps the current query,
            // which is empty if search was last closed here.
            FwIconButton(
                R.drawable.ic_search,
                "Search trips",
                { onStateChange(state.copy(searchOpen = !state.searchOpen, searchQuery = if (state.searchOpen) "" else state.searchQuery)) },
            )
            // Any filter other than All, not only NotInvoiced, maps back to All, so pressing this
            // after picking another chip resets the filter instead of switching to unpaid.
            FwIconButton(
                R.drawable.ic_filter,
                "Filter trips",
                {
                    // Toggle between the not-invoiced filter and All.
                    val next = if (state.filter == TripFilter.All) TripFilter.NotInvoiced else TripFilter.All
                    onStateChange(state.copy(filter = next))
                },
            )
        }
        // The field exists only while searchOpen is true, and its value always comes from state,
        // so keystrokes show up only after the caller applies the copy.
        if (state.searchOpen) {
            BasicTextField(
                value = state.searchQuery,
                onValueChange = { onStateChange(state.copy(searchQuery = it)) },
                modifier =
                    Modifier
                        .padding(start = FwSpacing.screen, end = FwSpacing.screen, bottom = 10.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(FwColor.surface)
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                textStyle = FwType.bodyM.copy(color = FwColor.textPrimary),
                singleLine = true,
                decorationBox = { inner ->
                    if (state.searchQuery.isEmpty()) {
                        // The placeholder is drawn only while the query is empty, and inner() is
                        // still called after it so the field stays editable.
                        Text("Search pickup or drop", style = FwType.bodyM)
                    }
                    inner()
                },
            )
        }
    }
}

/**
 * Shows month navigation arrows around the month label, with a row of three stats underneath.
 */
@Composable
private fun SummaryCard(
    state: TripsUiState,
    onStateChange: (TripsUiState) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = FwSpacing.screen, vertical = 2.dp)) {
        Column(
            Modifier
                .fillMaxWidth()
                .shadow(
                    4.dp,
                    RoundedCornerShape(20.dp),
                    ambientColor = FwColor.actionPrimary.copy(alpha = 0.05f),
                    spotColor = FwColor.actionPrimary.copy(alpha = 0.05f),
                )
                .clip(RoundedCornerShape(20.dp))
                .background(FwColor.surface)
                .padding(horizontal = 16.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The arrow stays clickable without a ripple (indication is null) and is disabled
                // and greyed when canGoPrevious is false. minusMonths(1) crosses year boundaries,
                // so January steps back to December of the year before. Filter and search are
                // carried over unchanged.
                Text("‹", style = FwType.titleS.copy(color = if (state.canGoPrevious) FwColor.textTertiary else FwColor.borderHairline), modifier = Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = state.canGoPrevious, onClick = { onStateChange(state.copy(month = state.month.minusMonths(1))) }))
                // The " · unpaid" suffix appears only under the NotInvoiced filter, marking that
                // the stats below are for that filter.
                Text(
                    if (state.filter == TripFilter.NotInvoiced) "${state.monthLabel} · unpaid" else state.monthLabel,
                    Modifier.weight(1f),
                    style = FwType.labelL,
                    textAlign = TextAlign.Center,
                )
                // This mirrors the previous arrow, using canGoNext and plusMonths(1), so December
                // steps forward to January of the next year.
                Text("›", style = FwType.titleS.copy(color = if (state.canGoNext) FwColor.textTertiary else FwColor.borderHairline), modifier = Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = state.canGoNext, onClick = { onStateChange(state.copy(month = state.month.plusMonths(1))) }))
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Stat(state.tripCount.toString(), "Trips", Modifier.weight(1f))
                Stat(state.distanceLabel, "Distance", Modifier.weight(1f))
                // Earnings are held as paise, hundredths of a rupee, and are turned into display
                // text only here through InrFormat.
                Stat(InrFormat.paise(state.earnedPaise), "Earned", Modifier.weight(1f))
            }
        }
    }
}

/**
 * Each stat takes its weight from the caller, so three stats with weight 1f split the row into
 * equal thirds, each centred.
 */
@Composable
private fun Stat(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = FwType.titleS, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
        Text(label, style = FwType.caption.copy(color = FwColor.textSecondary), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * A chip is drawn for every TripFilter entry in declaration order, and the row scrolls sideways
 * when the chips overflow the width.
 */
@Composable
private fun ChipRow(
    state: TripsUiState,
    onStateChange: (TripsUiState) -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(start = FwSpacing.screen, end = FwSpacing.screen, top = 12.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A chip counts as selected by equality with state.filter, and tapping the chip that is
        // already selected just sends the same filter again.
        TripFilter.entries.forEach { f ->
            FwFilterChip(f.label, state.filter == f, { onStateChange(state.copy(filter = f)) })
        }
    }
}

/**
 * Each section gets a header with its title, fare total and trip count, followed by its trip rows.
 */
@Composable
private fun TripList(
    state: TripsUiState,
    onTripClick: (TripListItem) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = FwSpacing.screen), verticalArrangement = Arrangement.spacedBy(9.dp)) {
        state.sections.forEach { section ->
            Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(section.title, Modifier.weight(1f), style = FwType.labelM)
                // The total and the count are read from the section's own fields rather than added
                // up from its trips here.
                Text("${InrFormat.paise(section.farePaise)} · ${section.count} trips", style = FwType.labelM.copy(color = FwColor.textTertiary))
            }
            // The whole TripListItem, not an id, goes to onTripClick, so the caller receives every
            // field of the tapped row.
            section.trips.forEach { trip ->
                FwTripRow(
                    pickup = trip.pickup,
                    drop = trip.drop,
                    meta = trip.meta,
                    farePaise = trip.farePaise,
                    invoiced = trip.invoiced,
                    onClick = { onTripClick(trip) },
                )
            }
        }
    }
}

/**
 * Passes the drawable resource id through as the hero glyph and adds vertical padding.
 */
@Composable
private fun EmptyBlock(
    title: String,
    body: String,
    image: Int,
) {
    FwEmptyHero(
        glyph = image,
        title = title,
        body = body,
        modifier = Modifier.padding(vertical = 12.dp),
    )
}

/**
 * Builds the state through buildTripsUiState from PreviewData, with a fixed month and today, so
 * the preview does not depend on the clock. All callbacks are no-ops, so interacting with the
 * preview changes nothing.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
@Suppress("ktlint:standard:function-naming")
private fun TripsScreenPreview() {
    FwTheme {
        TripsScreen(
            state =
                buildTripsUiState(
                    rows = PreviewData.trips,
                    lineItems = PreviewData.lineItems,
                    month = YearMonth.of(2026, 7),
                    filter = TripFilter.All,
                    today = LocalDate.of(2026, 7, 26),
                ),
            onStateChange = {},
            onTabSelect = {},
            onTripClick = {},
            onStartFirstTrip = {},
        )
    }
}
