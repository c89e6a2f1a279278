/*
 * Draws three fixed-size illustrations, each built from plain Box layers inside one outer Box that
 * acts as the canvas. Children are drawn in declaration order, so later boxes paint over earlier
 * ones, and that order is the only layering used. Colours come from the theme objects FwCab and
 * FwColor, and the tick and label glyphs use FwType styles recoloured white. The functions hold no
 * state, and the caller's modifier is chained before each canvas's fixed size.
 */
package `in`.alvedex.ui.fare

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/** Receipt card being filed into an envelope, with a success tick. */
@Composable
fun TripFiledArt(modifier: Modifier = Modifier) {
    // A 212 by 190 dp canvas; with the default TopStart alignment, every offset below is measured
    // from its top-left corner.
    Box(modifier.size(212.dp, 190.dp)) {
        // A 186 dp glow disc, centred by align; the radial gradient fades from a low-alpha tint to
        // transparent, and it is declared first so it sits behind everything.
        Box(
            Modifier.size(186.dp).align(Alignment.Center).background(
                Brush.radialGradient(listOf(Color(0x33F5B826), Color.Transparent)), CircleShape,
            ),
        )
        // Envelope (back)
        Box(Modifier.offset(50.dp, 116.dp).size(112.dp, 14.dp).background(FwCab.surfaceAlt, RoundedCornerShape(7.dp)))
        // Narrower than the strip above and shifted 8 dp right, so both share a centre: 50 + 112/2
        // = 106 and 58 + 96/2 = 106.
        Box(Modifier.offset(58.dp, 132.dp).size(96.dp, 12.dp).background(FwCab.surfaceAlt, RoundedCornerShape(6.dp)))
        // Filed receipt (above the envelope)
        Box(
            Modifier.offset(42.dp, 40.dp).size(128.dp, 74.dp).shadow(12.dp, RoundedCornerShape(12.dp)).background(FwCab.surface, RoundedCornerShape(12.dp)),
        )
        // The receipt spans y 40 to 114, which ends 2 dp above the envelope strip at 116.
        Box(Modifier.offset(58.dp, 56.dp).size(9.dp).background(FwCab.amber, CircleShape))
        // The bar's x of 61 is 58 + (9 − 3)/2, centring it on the dots; it spans y 67 to 79,
        // filling the gap between the upper dot (ends 65) and the lower dot (starts 81).
        Box(Modifier.offset(61.dp, 67.dp).size(3.dp, 12.dp).background(FwCab.borderHairline, RoundedCornerShape(1.5.dp)))
        Box(Modifier.offset(58.dp, 81.dp).size(9.dp).background(FwCab.textSecondary, CircleShape))
        // In these bars the corner radius is half the height, which gives fully rounded pill ends.
        Box(Modifier.offset(78.dp, 56.dp).size(54.dp, 7.dp).background(FwCab.textPrimary, RoundedCornerShape(3.5.dp)))
        Box(Modifier.offset(78.dp, 68.dp).size(66.dp, 5.dp).background(FwCab.borderHairline, RoundedCornerShape(2.5.dp)))
        Box(Modifier.offset(78.dp, 79.dp).size(44.dp, 7.dp).background(FwCab.borderHairline, RoundedCornerShape(3.5.dp)))
        // Success tick
        Box(Modifier.offset(146.dp, 96.dp).size(44.dp).background(FwCab.page, CircleShape), contentAlignment = Alignment.Center) {
            Box(Modifier.size(36.dp).background(FwCab.success, CircleShape), contentAlignment = Alignment.Center) {
                Text("✓", style = FwType.titleS.copy(color = Color.White))
            }
        }
    }
}

/** Invoice document with a delivered tick badge. */
@Composable
fun InvoiceDeliveredArt(modifier: Modifier = Modifier) {
    // Same canvas and glow as TripFiledArt, but with a different tint and the FwColor palette.
    Box(modifier.size(212.dp, 190.dp)) {
        Box(
            Modifier.size(186.dp).align(Alignment.Center).background(
                Brush.radialGradient(listOf(Color(0x2B1F9E61), Color.Transparent)), CircleShape,
            ),
        )
        // Shadow comes before background, so both use the same rounded shape; the sheet's right
        // edge at 138 lies under the badge that starts at x 118.
        Box(
            Modifier.offset(38.dp, 22.dp).size(100.dp, 122.dp).shadow(10.dp, RoundedCornerShape(10.dp)).background(FwColor.surface, RoundedCornerShape(10.dp)),
        )
        Box(Modifier.offset(52.dp, 38.dp).size(20.dp).background(FwColor.accentAmber, RoundedCornerShape(6.dp)))
        Box(Modifier.offset(78.dp, 44.dp).size(44.dp, 7.dp).background(FwColor.borderHairline, RoundedCornerShape(3.5.dp)))
        Box(Modifier.offset(52.dp, 70.dp).size(72.dp, 6.dp).background(FwColor.borderHairline, RoundedCornerShape(3.dp)))
        Box(Modifier.offset(52.dp, 83.dp).size(58.dp, 6.dp).background(FwColor.borderHairline, RoundedCornerShape(3.dp)))
        Box(Modifier.offset(52.dp, 114.dp).size(40.dp, 9.dp).background(FwColor.actionPrimary, RoundedCornerShape(4.5.dp)))
        // Delivered badge
        Box(
            Modifier.offset(118.dp, 86.dp).size(60.dp, 54.dp).background(FwColor.statusSuccess, RoundedCornerShape(24.dp)),
            contentAlignment = Alignment.Center,
        ) { Text("✓", style = FwType.titleM.copy(color = Color.White)) }
    }
}

/** Stacked PDF pages with a "PDF" badge. */
@Composable
fun PdfStackArt(modifier: Modifier = Modifier) {
    // Centre alignment here means unaligned children start centred and their offsets shift them
    // from the middle, unlike the other two canvases.
    Box(modifier.size(200.dp, 196.dp), contentAlignment = Alignment.Center) {
        // The two back pages are 4 dp smaller than the front page and tilted 7 and −4 degrees, so
        // only their edges show behind it.
        Box(Modifier.offset((-8).dp, 8.dp).rotate(7f).size(128.dp, 176.dp).shadow(4.dp, RoundedCornerShape(10.dp)).background(FwColor.surface, RoundedCornerShape(10.dp)))
        Box(Modifier.offset(4.dp, (-2).dp).rotate(-4f).size(128.dp, 176.dp).shadow(4.dp, RoundedCornerShape(10.dp)).background(FwColor.surface, RoundedCornerShape(10.dp)))
        // Padding comes after background, so the fill covers the full 132 by 180 dp while the
        // content is inset 14 dp, leaving 104 dp of width.
        Column(
            Modifier.size(132.dp, 180.dp).shadow(10.dp, RoundedCornerShape(12.dp)).background(FwColor.surface, RoundedCornerShape(12.dp)).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(16.dp).background(FwColor.accentAmber, RoundedCornerShape(5.dp)))
                // weight(1f) takes the width left after the square and the gap: 104 − 16 − 6 = 82
                // dp.
                Box(Modifier.weight(1f).height(7.dp).background(FwColor.borderStrong, RoundedCornerShape(3.dp)))
            }
            // it % 3 cycles the fractions 1, 0.55, 0.8, so rows 0 and 3 are 104 dp, rows 1 and 4
            // are 57.2 dp, and rows 2 and 5 are 83.2 dp.
            repeat(6) {
                Box(Modifier.fillMaxWidth(if (it % 3 == 1) 0.55f else if (it % 3 == 2) 0.8f else 1f).height(5.dp).background(FwColor.borderHairline, RoundedCornerShape(2.5.dp)))
            }
        }
        // align overrides the centring and pins the badge to the bottom-right corner, then the
        // offset pulls it 18 dp left and 12 dp up; the padding after background stays inside the
        // red fill.
        Box(
            Modifier.align(Alignment.BottomEnd).offset((-18).dp, (-12).dp).shadow(4.dp, RoundedCornerShape(9.dp))
                .background(FwColor.statusDanger, RoundedCornerShape(9.dp)).padding(horizontal = 8.dp, vertical = 4.dp),
        ) { Text("PDF", style = FwType.labelS.copy(color = Color.White)) }
    }
}
