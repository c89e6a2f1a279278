/*
 * Stateless Compose building blocks for a fare screen, drawn mostly on the dark FwCab palette with
 * FwType text styles (LightKvRow alone uses the FwColor palette). Larger pieces are built from
 * smaller ones: RouteCard puts two RouteLeg rows inside a CabCard, and ChargeRow pairs a
 * ChargeGlyph with a fare formatted from paise by InrFormat. ChargeRow and DashedAddRow each
 * remember one MutableInteractionSource and pass it to both fwPressScale and clickable, so the
 * press scale and the ripple react to the same touch. Callers own all data and click handling;
 * nothing here keeps state beyond those remembered sources.
 */
package `in`.alvedex.ui.fare

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/**
 * A small rounded tinted chip. Callers supply the tint (background/content).
 */
@Composable
fun CabChip(
    label: String,
    background: Color,
    content: Color,
    modifier: Modifier = Modifier,
) {
    // Order matters: clip comes before background so the tint takes the 12dp rounded corners, and
    // padding comes last so it stays inside the tint. The caller's modifier is applied first, so
    // any outer padding it adds falls outside the chip.
    Text(
        text = label,
        style = FwType.labelS.copy(color = content),
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .padding(horizontal = 10.dp, vertical = 5.dp),
    )
}

/**
 * A labelled key-value row on the dark cab surface: secondary label on the left,
 * primary value on the right. [emphasize] switches label and value to heavier
 * styles; [mutedValue] dims the value.
 */
@Composable
fun CabKvRow(
    label: String,
    value: String,
    emphasize: Boolean = false,
    mutedValue: Boolean = false,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // weight(1f) gives the label all leftover width, so the value keeps its natural width at
        // the right edge and a long label wraps instead of pushing the value off.
        Text(
            text = label,
            style = if (emphasize) FwType.labelL.copy(color = FwCab.textPrimary)
            else FwType.bodyM.copy(color = FwCab.textSecondary),
            modifier = Modifier.weight(1f),
        )
        // When emphasize is true, this branch ignores mutedValue, so an emphasized value is always
        // drawn in textPrimary.
        Text(
            text = value,
            style = if (emphasize) FwType.titleS.copy(color = FwCab.textPrimary)
            else FwType.labelM.copy(color = if (mutedValue) FwCab.textTertiary else FwCab.textPrimary),
        )
    }
}

/**
 * A rounded notice banner. Caller supplies the tints.
 * The leading dot is a small filled circle of the content colour.
 */
@Composable
fun CabNotice(
    text: String,
    background: Color,
    content: Color,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(background)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // An 8dp square clipped to a circle and filled with the same colour as the text, so one
        // content tint drives both dot and message.
        Box(
            Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(content),
        )
        // weight(1f) lets long notice text wrap beside the dot rather than overflow the row.
        Text(
            text = text,
            style = FwType.labelM.copy(color = content),
            modifier = Modifier.weight(1f),
        )
    }
}

/** Rounded section card surface. Provides the dark raised card + padding + spacing. */
@Composable
fun CabCard(
    modifier: Modifier = Modifier,
    elevation: Int = 8,
    content: @Composable () -> Unit,
) {
    // shadow is applied before clip so the shadow is not clipped away, and both use the same 20dp
    // shape so they line up. elevation is a plain Int turned into dp here; the default is 8 and
    // RouteCard passes 6. Children are stacked 10dp apart.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = elevation.dp,
                shape = RoundedCornerShape(20.dp),
                ambientColor = Color.Black.copy(alpha = 0.35f),
                spotColor = Color.Black.copy(alpha = 0.35f),
            )
            .clip(RoundedCornerShape(20.dp))
            .background(FwCab.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) { content() }
}

/**
 * The pickup → drop leg section: vertical rail, pickup dot (green), drop dot
 * (amber), labels, place names and times.
 */
@Composable
fun RouteCard(
    pickupLabel: String,
    pickupPlace: String,
    pickupTime: String,
    dropLabel: String,
    dropPlace: String,
    dropTime: String,
    modifier: Modifier = Modifier,
) {
    // Only the pickup leg draws the rail segment, so the line runs down from the green dot toward
    // the amber drop dot and ends there.
    CabCard(modifier = modifier, elevation = 6) {
        RouteLeg(
            dotRes = R.drawable.ic_route_dot_green, label = pickupLabel,
            place = pickupPlace, time = pickupTime, showLine = true,
        )
        RouteLeg(
            dotRes = R.drawable.ic_route_dot_amber, label = dropLabel,
            place = dropPlace, time = dropTime, showLine = false,
        )
    }
}

/**
 * Lays out one leg: a fixed 12dp column for the dot and optional rail, 13dp of gap, then the label
 * and time on one line with the place name beneath.
 */
@Composable
private fun RouteLeg(
    @androidx.annotation.DrawableRes dotRes: Int,
    label: String,
    place: String,
    time: String,
    showLine: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(13.dp),
    ) {
        // Dot icon, followed by a short solid rail segment when [showLine] is set.
        Column(Modifier.width(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // contentDescription is null, so accessibility services skip the dot; the label and
            // place text carry the meaning.
            Image(
                painter = painterResource(dotRes),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
            )
            if (showLine) {
                Spacer(Modifier.height(3.dp))
                // A 2dp by 36dp bar with a 1dp corner radius. Together with the 3dp spacer it
                // reaches 39dp below the dot, bridging toward the next leg across the card's 10dp
                // child spacing.
                Box(
                    Modifier
                        .width(2.dp)
                        .height(36.dp)
                        .background(FwCab.borderHairline, RoundedCornerShape(1.dp)),
                )
            }
        }
        // weight(1f) takes whatever width is left after the 12dp rail column and the 13dp gap.
        Column(Modifier.weight(1f)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // The label takes the spare width, which pushes the time to the right edge of the
                // same line.
                Text(
                    text = label,
                    style = FwType.labelS.copy(color = FwCab.textSecondary),
                    modifier = Modifier.weight(1f),
                )
                Text(
                    text = time,
                    style = FwType.labelS.copy(color = FwCab.textSecondary),
                )
            }
            Text(text = place, style = FwType.labelM.copy(color = FwCab.textPrimary))
        }
    }
}

/**
 * A row of labelled stat tiles on the dark cab surface. Each cell shares width equally.
 */
@Composable
fun StatRow(
    stats: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
) {
    // An empty list gives an empty full-width row.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each Pair is destructured as label k and value v. Every cell gets weight(1f), so n cells
        // split the width minus the 8dp gaps; for example, three stats in 360dp get (360 − 16) / 3
        // ≈ 114.7dp each.
        stats.forEach { (k, v) ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(14.dp))
                    .background(FwCab.surface)
                    .padding(start = 12.dp, end = 10.dp, top = 11.dp, bottom = 11.dp),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(text = k, style = FwType.labelS.copy(color = FwCab.textSecondary))
                Text(text = v, style = FwType.labelL.copy(color = FwCab.textPrimary))
            }
        }
    }
}

/**
 * A 38dp rounded charge glyph tile: drawables for stop/wait and text glyphs for
 * toll/parking/night. [active] swaps the surface for the amberSoft tint and tints
 * the toll glyph amber.
 */
@Composable
fun ChargeGlyph(
    kind: ChargeKind,
    active: Boolean,
    modifier: Modifier = Modifier,
) {
    // active changes only the tile background (amberSoft vs surfaceAlt) and the toll glyph's
    // colour; the other glyphs look the same either way.
    Box(
        modifier = modifier
            .size(38.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (active) FwCab.amberSoft else FwCab.surfaceAlt),
        contentAlignment = Alignment.Center,
    ) {
        when (kind) {
            // ExtraStop and Custom share the stop drawable, so the two kinds look alike here.
            ChargeKind.ExtraStop, ChargeKind.Custom -> Image(
                painter = painterResource(R.drawable.ic_charge_stop),
                contentDescription = null, modifier = Modifier.size(20.dp),
            )
            ChargeKind.Waiting -> Image(
                painter = painterResource(R.drawable.ic_charge_wait),
                contentDescription = null, modifier = Modifier.size(20.dp),
            )
            ChargeKind.Toll -> Text(
                text = "₹", style = FwType.labelM.copy(color = if (active) FwCab.amberInk else FwCab.textSecondary),
            )
            ChargeKind.Parking -> Text(text = "P", style = FwType.labelM.copy(color = FwCab.textSecondary))
            ChargeKind.Night -> Text(text = "☾", style = FwType.labelM.copy(color = FwCab.textSecondary))
        }
    }
}

/**
 * One tappable charge row: glyph, title + note, and a right-aligned fare.
 * Priced (paise > 0) rows get an amber card border; unpriced rows stay on the
 * neutral surface with a muted fare.
 */
@Composable
fun ChargeRow(
    line: ChargeLine,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only a strictly positive amount counts as priced; a zero or negative paise value gives no
    // border, a muted fare and an inactive glyph.
    val priced = line.paise > 0
    // press-scale interaction
    val interaction = remember { MutableInteractionSource() }
    // Modifier order matters. fwPressScale comes first so the whole row, shadow included, scales
    // on press. The shadow comes before clip so it is not cut off. The border comes after
    // background so it draws on top. clickable comes after clip so the ripple stays inside the
    // rounded shape, and padding comes last so the touch area covers the full card.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .fwPressScale(interaction)
            .shadow(4.dp, RoundedCornerShape(16.dp), ambientColor = Color.Black.copy(alpha = 0.25f), spotColor = Color.Black.copy(alpha = 0.25f))
            .clip(RoundedCornerShape(16.dp))
            .background(FwCab.surface)
            .then(
                if (priced) Modifier.border(1.5.dp, FwCab.amber, RoundedCornerShape(16.dp))
                else Modifier,
            )
            .clickable(
                interactionSource = interaction,
                indication = ripple(color = FwCab.textPrimary),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 14.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ChargeGlyph(kind = line.kind, active = priced)
        Column(Modifier.weight(1f)) {
            Text(text = line.title, style = FwType.labelM.copy(color = FwCab.textPrimary))
            Text(text = line.note, style = FwType.caption.copy(color = FwCab.textSecondary))
        }
        // The fare text is shown for every line; being priced changes only its colour.
        Text(
            text = InrFormat.paiseAlways(line.paise),
            style = FwType.labelL.copy(color = if (priced) FwCab.textPrimary else FwCab.textTertiary),
        )
    }
}

/**
 * The light-surface version of CabKvRow: it uses FwColor instead of FwCab, has no emphasize or
 * muted options, and sets the value to end-aligned.
 */
@Composable
fun LightKvRow(label: String, value: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = label,
            style = FwType.bodyM.copy(color = FwColor.textSecondary),
            modifier = Modifier.weight(1f),
        )
        Text(
            text = value,
            style = FwType.labelM.copy(color = FwColor.textPrimary),
            textAlign = TextAlign.End,
        )
    }
}

/** Bordered "+ label" add affordance. */
@Composable
fun DashedAddRow(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // A single remembered source drives both the press scale and the ripple, as in ChargeRow.
    val interaction = remember { MutableInteractionSource() }
    // There is no background fill, so the parent surface shows through inside the 1.5dp border.
    // clip before clickable keeps the ripple inside the 16dp corners, and Arrangement.Center keeps
    // the "+" and label grouped in the middle.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .fwPressScale(interaction)
            .clip(RoundedCornerShape(16.dp))
            .border(1.5.dp, FwCab.borderStrong, RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = interaction,
                indication = ripple(color = FwCab.textSecondary),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(text = "+", style = FwType.titleS.copy(color = FwCab.textSecondary))
        // The fixed 8dp spacer separates the plus sign from the label within the centred group.
        Spacer(Modifier.width(8.dp))
        Text(text = label, style = FwType.labelM.copy(color = FwCab.textSecondary))
    }
}
