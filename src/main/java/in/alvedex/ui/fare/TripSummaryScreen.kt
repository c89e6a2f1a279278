/*
 * Lays out the finished trip from a prebuilt FareSettlementUiState and the recorded path, and
 * forwards its three actions to the caller's callbacks. The screen computes nothing: every label,
 * row and flag comes from the state. A full-height column stacks the app bar, a weighted scrolling
 * body and a fixed button block, so the buttons stay in view however long the itemised rows run.
 */
package `in`.alvedex.ui.fare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.live.LiveMap
import `in`.alvedex.ui.live.MapAppearance
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * The stopped trip, in the cab palette: the driven route, the fare, the stats, the pickup and drop,
 * and the itemised [FareSettlementUiState.summaryRows]. The primary action goes on to the charges
 * (or to the plan when invoicing is locked); the secondary one saves the trip to history.
 */
@Composable
fun TripSummaryScreen(
    state: FareSettlementUiState,
    driven: List<LatLon>,
    onHome: () -> Unit,
    onCharges: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The trip is over, so back leaves for home rather than the live screen.
    BackHandler(onBack = onHome)
    // The background is applied before the inset padding, so the page colour also fills the area
    // behind the status and navigation bars.
    Column(modifier.fillMaxSize().background(FwCab.page).statusBarsPadding().navigationBarsPadding()) {
        // The close glyph calls onHome, the same target as the system back.
        FwAppBar("Trip summary", onHome, contentColor = FwCab.textPrimary, backGlyph = "✕")
        // weight(1f) gives the scrolling body whatever height the bottom buttons leave.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The map box has a fixed 150dp height and rounded corners. If no point was recorded,
            // driven.lastOrNull() passes a null focus.
            Box(Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(18.dp))) {
                // A still replay of the driven path, framed on its last point.
                LiveMap(driven = driven, focus = driven.lastOrNull(), follow = false, modifier = Modifier.fillMaxSize())
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Trip fare", style = FwType.labelS.copy(color = FwCab.textSecondary))
                Text(state.totalLabel, style = FwType.numericXl.copy(color = FwCab.textPrimary))
                Text(state.fareHeroSub, style = FwType.caption.copy(color = FwCab.textSecondary))
            }
            StatRow(state.summaryStats)
            // The arguments are label, place and time, first for the pickup and then for the drop.
            RouteCard(
                state.pickupLabel, state.pickup, state.pickupTime,
                state.dropLabel, state.drop, state.dropTime,
            )
            CabCard {
                // One row is drawn per summaryRows entry, in list order, and each row's emphasis
                // and muted flags are passed through. An empty list leaves the card with no rows.
                state.summaryRows.forEach { CabKvRow(it.label, it.value, it.emphasize, it.mutedValue) }
            }
            if (state.invoiceLocked) {
                // With a planExpiredLabel of "Plan expired", this reads "Plan expired. Renew to
                // send invoices."
                CabNotice("${state.planExpiredLabel}. Renew to send invoices.", FwCab.amberSoft, FwCab.amberInk)
            }
            // With the 12dp spacing this leaves 16dp below the last item.
            Spacer(Modifier.height(4.dp))
        }
        // This column sits outside the scroll area, so both buttons stay pinned at the bottom.
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The button always calls onCharges. Only its label comes from the state, so where the
            // tap leads when invoicing is locked is decided by the caller.
            FwPrimaryButton(
                state.primarySummaryCta, onCharges,
                containerColor = FwCab.actionPrimary, contentColor = FwCab.textOnBright,
            )
            FwSecondaryButton(
                state.secondarySummaryCta, onSave, height = 52.dp, containerColor = FwCab.surface,
                borderColor = FwCab.borderStrong, contentColor = FwCab.textPrimary,
            )
        }
    }
}
