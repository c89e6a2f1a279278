/*
 * Renders the screen shown when location access is blocked: an app bar, an animated crossed-out
 * pin illustration, explanatory text, a numbered card of steps and a fixed footer with a warning
 * and a settings button. LocationDeniedScreen arranges the layout and only forwards its two
 * callbacks to the app bar and the button, so navigation and opening settings are left to the
 * caller. StepsCard builds its rows from the LocationSteps list. LocationBlockedArt draws on a
 * Canvas driven by two animations: a halo that pulses without end and a slash that draws in once
 * after the art enters composition.
 */
package `in`.alvedex.ui.start

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.motion.FwMotion
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwTheme
import `in`.alvedex.ui.theme.FwType

/**
 * Shown when location permission is blocked. Explains why GPS is needed, lists the steps to turn it
 * back on and offers a button that opens the phone settings.
 */
@Composable
fun LocationDeniedScreen(onBack: () -> Unit, onOpenSettings: () -> Unit, modifier: Modifier = Modifier) {
    // statusBarsPadding on the outer column keeps the app bar and everything below it clear of the
    // status bar.
    Column(
        modifier = modifier.fillMaxSize().background(FwColor.page).statusBarsPadding()
    ) {
        FwAppBar(title = "Start a trip", onBack = onBack)
        // weight(1f) gives this column whatever height the app bar and footer leave, and only this
        // part scrolls, so the notice and button stay pinned at the bottom on short screens.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LocationBlockedArt(Modifier.padding(top = 22.dp))
            Column(
                modifier = Modifier.fillMaxWidth().padding(start = 30.dp, top = 18.dp, end = 30.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Farewala cannot see your location", style = FwType.titleL, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                Text(
                    "Without GPS the app cannot count kilometres. Two taps in Settings fixes it.",
                    style = FwType.bodyM, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()
                )
            }
            Column(Modifier.fillMaxWidth().padding(start = FwSpacing.screen, top = 24.dp, end = FwSpacing.screen), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("How to turn it back on", style = FwType.labelM)
                StepsCard()
            }
            Spacer(Modifier.height(16.dp))
        }
        // This footer sits outside the scrolling column, so it stays visible.
        // navigationBarsPadding comes before the 26 dp bottom padding, so that gap is measured
        // from the top of the navigation bar.
        Column(Modifier.fillMaxWidth().padding(horizontal = FwSpacing.screen).navigationBarsPadding().padding(bottom = 26.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            FwNotice(
                text = "GPS has to stay on so this trip can count kilometres. Turn it on in Settings, then come back.",
                tone = FwNoticeTone.Warning
            )
            // The screen does not open settings itself; it only calls onOpenSettings when the
            // button is tapped.
            FwPrimaryButton("Open phone settings", onOpenSettings)
        }
    }
}

@Composable
private fun StepsCard() {
    val shape = RoundedCornerShape(FwRadius.tile)
    // The shadow is applied before the background, so it is drawn around the rounded surface; both
    // use the same shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                6.dp, shape,
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.05f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.05f)
            )
            .background(FwColor.surface, shape)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    ) {
        // Row padding is 0 dp at the card's outer edges and 11 dp elsewhere, so each divider sits
        // 11 dp from the rows on either side; with three steps that gives three rows and two
        // dividers.
        LocationSteps.forEachIndexed { i, step ->
            Row(
                Modifier.fillMaxWidth().padding(
                    top = if (i == 0) 0.dp else 11.dp,
                    bottom = if (i == LocationSteps.lastIndex) 0.dp else 11.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 24 dp box with a 12 dp corner radius is a full circle; it shows the 1-based
                // step number, so the first step reads 1.
                Box(
                    Modifier.size(24.dp).background(FwColor.surfaceAlt, RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.Center
                ) { Text("${i + 1}", style = FwType.labelS) }
                // weight(1f) lets long step text wrap within the width left after the badge and
                // the 12 dp gap.
                Text(step, style = FwType.bodyM.copy(color = FwColor.textPrimary), modifier = Modifier.weight(1f))
            }
            // The divider is added only between rows, never after the last one.
            if (i != LocationSteps.lastIndex) Box(Modifier.fillMaxWidth().height(1.dp).background(FwColor.borderHairline))
        }
    }
}

/**
 * List order sets the step numbers; adding or removing an entry changes the rows and dividers in
 * StepsCard with no other edits.
 */
private val LocationSteps = listOf(
    "Open phone Settings",
    "Tap Permissions › Location",
    "Choose “While using the app”"
)

@Composable
private fun LocationBlockedArt(modifier: Modifier = Modifier) {
    // Animates the halo scale between 0.96 and 1.04 over 1600 ms each way, reversing, for as long
    // as the art stays in composition.
    val halo = rememberInfiniteTransition(label = "halo")
    val haloScale by halo.animateFloat(0.96f, 1.04f, infiniteRepeatable(tween(1600), RepeatMode.Reverse), label = "haloScale")
    // remember keeps the Animatable across recompositions, so they do not reset the slash to 0;
    // LaunchedEffect(Unit) starts the draw-in once, when the art enters composition.
    val slash = remember { Animatable(0f) }
    LaunchedEffect(Unit) { slash.animateTo(1f, FwMotion.slow) }
    val slashProgress = slash.value

    Canvas(modifier = modifier.size(184.dp, 168.dp)) {
        // The centre is half of the 184 x 168 dp canvas, converted to pixels; every canvas
        // coordinate below is a dp value times density.
        val cx = 92f * density
        val cy = 84f * density
        // Soft pulsing danger halo.
        scale(haloScale, pivot = Offset(cx, cy)) {
            // At the peak scale of 1.04 the 84 dp radius becomes about 87.4 dp, which is more than
            // half of the 168 dp canvas height.
            drawCircle(
                brush = Brush.radialGradient(
                    0f to Color(0x26D93D3D),
                    0.6f to Color(0x0DD93D3D),
                    1f to Color.Transparent,
                    center = Offset(cx, cy), radius = 84f * density
                ),
                radius = 84f * density, center = Offset(cx, cy)
            )
        }
        // Outer dashed ring.
        drawCircle(
            color = FwColor.textTertiary.copy(alpha = 0.5f), radius = 71f * density, center = Offset(cx, cy),
            style = Stroke(width = 1.5f * density, pathEffect = PathEffect.dashPathEffect(floatArrayOf(7f * density, 7f * density)))
        )
        // Pin outline, drawn in its own 55 x 75 coordinate space and scaled to dp.
        val pathData = Path().apply {
            // The four curves run from the top centre (27.25, 2.25) around the right side to the
            // tip at (27.25, 72.25) and back up the left side, so the outline is symmetric about x
            // = 27.25.
            moveTo(27.25f, 2.25f)
            cubicTo(41.0f, 2.25f, 52.25f, 13.0781f, 52.25f, 26.3125f)
            cubicTo(52.25f, 44.9062f, 27.25f, 72.25f, 27.25f, 72.25f)
            cubicTo(27.25f, 72.25f, 2.25f, 44.9062f, 2.25f, 26.3125f)
            cubicTo(2.25f, 13.0781f, 13.5f, 2.25f, 27.25f, 2.25f)
            close()
        }
        // The pin path lives in its own unit space. Translate comes first, so the 65.75 x 41.75 dp
        // offset is in screen pixels, and the scale then maps path units to dp. The pin top lands
        // at 2.25 + 41.75 = 44 dp and its tip at 72.25 + 41.75 = 114 dp.
        // Read here: the transform block's receiver does not expose the draw scope's density.
        val d = density
        // Because the scale applies inside this block, the stroke width and circle radius below
        // are in path units too, so the 4.5 stroke and the 7.5 radius both come out in dp.
        withTransform({ translate(65.75f * d, 41.75f * d); scale(d, d, Offset.Zero) }) {
            drawPath(pathData, color = FwColor.textPrimary, style = Stroke(width = 4.5f, cap = StrokeCap.Round, join = StrokeJoin.Round))
            // The dot's centre lands at (27.25 + 65.75, 26.5 + 41.75) = (93, 68.25) dp on the
            // canvas.
            drawCircle(FwColor.textPrimary, 7.5f, Offset(27.25f, 26.5f))
        }
        // Diagonal slash drawn in as the animation progresses: a page-coloured gap under a red stroke.
        val whiteStart = Offset(30f * density, 122.01351f * density)
        val whiteEnd = Offset(139.80936f * density, 38.98649f * density)
        val redStart = Offset(29.695488f * density, 127.38571f * density)
        val redEnd = Offset(145.3045f * density, 39.614285f * density)
        // Both lines are skipped while progress is still 0, before the animation has moved.
        if (slashProgress > 0f) {
            // The wider page-coloured line is drawn first, so the red line lands on top of it and
            // leaves a page-coloured border that cuts the pin outline along both sides of the
            // slash. Its end point moves from start toward end in step with the progress, so at
            // 0.5 it stops halfway.
            drawLine(
                FwColor.page,
                whiteStart,
                Offset(
                    whiteStart.x + (whiteEnd.x - whiteStart.x) * slashProgress,
                    whiteStart.y + (whiteEnd.y - whiteStart.y) * slashProgress
                ),
                strokeWidth = 15f * density, cap = StrokeCap.Round
            )
            // This line uses the same interpolation with its own endpoints and reaches redEnd in
            // full only at progress 1.
            drawLine(
                FwColor.statusDanger,
                redStart,
                Offset(
                    redStart.x + (redEnd.x - redStart.x) * slashProgress,
                    redStart.y + (redEnd.y - redStart.y) * slashProgress
                ),
                strokeWidth = 9f * density, cap = StrokeCap.Round
            )
        }
    }
}

/**
 * Wraps the screen in FwTheme with no-op callbacks so it can render in the preview.
 */
@Preview(showBackground = true)
@Composable
private fun LocationDeniedPreview() = FwTheme { LocationDeniedScreen({}, {}, Modifier.fillMaxSize()) }
