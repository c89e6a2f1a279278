/*
 * Renders a read-only trip receipt from a TripListItem and a list of driven points. A fixed app
 * bar with a Share action sits above a scrolling body of map thumbnail, fare total with invoice
 * badge, pickup/drop route card and fare breakdown, and a pinned footer holds a note and two
 * buttons below it. Data flows one way: the screen reads trip fields into private composables, and
 * every tap goes straight to a caller-supplied callback. The only state kept here is scroll
 * position and the Share text's interaction source.
 */
package `in`.alvedex.ui.records

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.live.LiveMap
import `in`.alvedex.ui.live.MapAppearance
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType
import `in`.alvedex.ui.trips.TripFareLine
import `in`.alvedex.ui.trips.TripListItem

/** Replay map → fare hero → route card → breakdown, with the primary and secondary actions in the footer. */
@Composable
fun TripDetailScreen(
    trip: TripListItem,
    path: List<LatLon>,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // While this screen is in composition, system back is routed to onBack, so the gesture and the
    // app bar arrow behave the same.
    BackHandler(onBack = onBack)
    // Insets padding comes after background, so the page colour fills behind the status and
    // navigation bars while content stays clear of them.
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        // The Share text is clickable with a null indication, so a tap shows no ripple; its
        // interaction source is remembered so it survives recomposition.
        FwAppBar(
            title = "Trip detail",
            onBack = onBack,
            trailing = {
                Text("Share", Modifier.clickable(remember { MutableInteractionSource() }, null, onClick = onShare),
                    style = FwType.labelM.copy(color = FwColor.textSecondary))
            },
        )

        // Scrolling body: replay map + the receipt cards.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // When mapChip is blank (empty or whitespace only), the chip falls back to trip.meta,
            // so it is empty only when both are blank.
            ReplayMap(trip.mapChip.ifBlank { trip.meta }, path)
            FareHero(trip)
            RouteCard(trip)
            BreakdownCard(trip)
            Spacer(Modifier.height(12.dp))
        }

        // The body column above takes weight(1f), so this note and the buttons stay pinned at the
        // bottom and only the middle scrolls; a long breakdown never pushes them off screen.
        Text(trip.lockedNote, Modifier.padding(horizontal = FwSpacing.screen, vertical = 8.dp),
            style = FwType.caption.copy(color = FwColor.textTertiary))
        Column(
            Modifier.padding(start = FwSpacing.screen, end = FwSpacing.screen, bottom = 26.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Both button labels come from the trip, so the caller decides the wording while this
            // screen only forwards the taps.
            FwPrimaryButton(trip.primaryCta, onPrimary)
            FwSecondaryButton(trip.secondaryCta, onSecondary, height = 52.dp, borderColor = FwColor.borderStrong,
                borderWidth = 1.5.dp)
        }
    }
}

/** Map thumbnail showing the full driven path. */
@Composable
private fun ReplayMap(chip: String, driven: List<LatLon>) {
    // Shadow is applied before clip so the rounded shadow is not cut off, while the clip then
    // confines the map and overlays to the 18dp corners.
    Box(
        Modifier.padding(horizontal = FwSpacing.screen).fillMaxWidth().height(168.dp)
            .shadow(6.dp, RoundedCornerShape(18.dp),
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.07f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.07f))
            .clip(RoundedCornerShape(18.dp)),
    ) {
        // Focus is the last driven point, or null for an empty path, and follow is off, so the
        // thumbnail shows a fixed view rather than tracking.
        LiveMap(
            driven = driven, focus = driven.lastOrNull(),
            follow = false, modifier = Modifier.fillMaxSize(), appearance = MapAppearance.Handheld,
        )
        // Later Box children draw on top, so the chip and the attribution below sit over the map.
        Text(
            chip,
            Modifier.align(Alignment.TopStart).padding(14.dp)
                .shadow(3.dp, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp)).background(FwColor.surface.copy(alpha = 0.94f))
                .padding(horizontal = 11.dp, vertical = 7.dp),
            style = FwType.labelS.copy(color = FwColor.textPrimary),
        )
        // Map data attribution.
        Text(
            "© OpenStreetMap · OpenFreeMap", Modifier.align(Alignment.BottomEnd)
                .padding(end = 8.dp, bottom = 6.dp)
                .clip(RoundedCornerShape(6.dp)).background(FwColor.surface.copy(alpha = 0.7f))
                .padding(horizontal = 6.dp, vertical = 3.dp),
            style = FwType.caption.copy(fontSize = 8.sp, lineHeight = 15.sp, color = FwColor.textTertiary),
        )
    }
}

/**
 * Shows the total fare beside a badge whose text, background and ink colour all switch together on
 * trip.invoiced.
 */
@Composable
private fun FareHero(trip: TripListItem) {
    Row(
        Modifier.padding(start = FwSpacing.screen, top = 14.dp, end = FwSpacing.screen).fillMaxWidth()
            .shadow(6.dp, RoundedCornerShape(20.dp),
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.05f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.05f))
            .clip(RoundedCornerShape(20.dp)).background(FwColor.surface)
            .padding(horizontal = 18.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted fare column takes all leftover width, which pushes the badge to the row's
        // end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text("Total fare", style = FwType.labelS)
            // The breakdown's total row uses the same formatter and value, so the two amounts
            // always show the same string.
            Text(InrFormat.paiseAlways(trip.farePaise), style = FwType.numericL)
        }
        Text(
            if (trip.invoiced) "Invoiced" else "Not invoiced",
            Modifier.clip(RoundedCornerShape(11.dp))
                .background(if (trip.invoiced) FwColor.statusSuccessSoft else FwColor.statusWarningSoft)
                .padding(horizontal = 10.dp, vertical = 6.dp),
            style = FwType.labelS.copy(
                color = if (trip.invoiced) FwColor.statusSuccessInk else FwColor.statusWarningInk),
        )
    }
}

@Composable
private fun RouteCard(trip: TripListItem) {
    HandheldCard(Modifier.padding(start = FwSpacing.screen, top = 12.dp, end = FwSpacing.screen), padding = 15.dp) {
        // Only the pickup subtitle falls back to trip.meta; the drop leg passes droppedLabel as
        // is, so a blank value drops its subtitle line.
        RouteLeg(FwColor.accentAmber, trip.pickupFull, trip.pickedUpLabel.ifBlank { trip.meta })
        // A 3.5dp start offset plus half of the 1.5dp width puts the connector's centre at 4.25dp,
        // close to the 4.5dp centre of the 9dp leg dots.
        Box(Modifier.padding(start = 3.5.dp).width(1.5.dp).height(16.dp).background(FwColor.borderHairline))
        RouteLeg(FwColor.textPrimary, trip.dropFull, trip.droppedLabel)
    }
}

@Composable
private fun RouteLeg(color: Color, title: String, subtitle: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        // The row aligns to Top, so the 4dp top padding moves the dot down beside the title
        // instead of at the row's very top edge.
        Box(Modifier.padding(top = 4.dp).size(9.dp).clip(CircleShape).background(color))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(1.dp)) {
            Text(title, style = FwType.labelM.copy(color = FwColor.textPrimary))
            // A blank subtitle is skipped entirely rather than drawn empty, so it adds no height
            // or spacing to the leg.
            if (subtitle.isNotBlank()) {
                Text(subtitle, style = FwType.caption.copy(color = FwColor.textTertiary))
            }
        }
    }
}

@Composable
private fun BreakdownCard(trip: TripListItem) {
    HandheldCard(Modifier.padding(start = FwSpacing.screen, top = 12.dp, end = FwSpacing.screen), padding = 15.dp) {
        // One row per fare line in list order; an empty list leaves only the divider and total
        // row.
        trip.lines.forEach { line: TripFareLine ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(line.label, Modifier.weight(1f), style = FwType.bodyM.copy(color = FwColor.textSecondary))
                Text(InrFormat.paiseAlways(line.paise), style = FwType.labelM.copy(color = FwColor.textPrimary))
            }
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(FwColor.borderHairline))
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(trip.footerLabel, Modifier.weight(1f), style = FwType.labelL)
            // The total comes from trip.farePaise, not from summing the lines above, so it always
            // matches the fare hero.
            Text(InrFormat.paiseAlways(trip.farePaise), style = FwType.titleS)
        }
    }
}
