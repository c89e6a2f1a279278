/*
 * Renders the onboarding sign-in page: a scrolling upper section with a haloed car picture, a
 * headline, a subtitle and three trust rows, above a fixed bottom block with a Google button and
 * tappable consent text. SignInScreen only lays the pieces out. Every tap is passed up through the
 * onGoogle, onPrivacy and onTerms callbacks, so the caller decides what each action does. HaloTile
 * is public and takes its sizes as parameters; the other helpers are private and use fixed
 * dimensions.
 */
package `in`.alvedex.ui.onboarding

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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/** Google sign-in screen: car tile, trust points, Google button and legal consent. */
@Composable
fun SignInScreen(
    onGoogle: () -> Unit,
    onPrivacy: () -> Unit,
    onTerms: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes on this outer Box, and its only child is the page Column.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The background comes before the status and navigation bar padding, so the page colour
        // fills behind the system bars while the content is inset from them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(FwColor.page)
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this section whatever height is left after the bottom block is
            // measured. On a short screen only this part scrolls, and the button and consent text
            // stay pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(30.dp))
                // The tile is centred in the halo, so 200 minus 132 leaves 34dp of halo showing on
                // each side. The 112dp image inside the 132dp tile leaves a 10dp margin of tile
                // surface around it.
                HaloTile(
                    image = R.drawable.img_signin_car,
                    description = "Sedan",
                    halo = 200.dp,
                    tile = 132.dp,
                    imageSize = 112.dp,
                    tileRadius = 34.dp,
                    imageRadius = 28.dp,
                )
                Spacer(Modifier.height(26.dp))
                Text(
                    "Sign in to continue",
                    style = FwType.titleL,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 28.dp),
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    "One tap with Google. No passwords, no OTP waiting.",
                    style = FwType.bodyM,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 28.dp),
                )
                Spacer(Modifier.height(24.dp))
                // spacedBy(10.dp) puts a fixed 10dp gap between the three trust rows.
                Column(
                    modifier = Modifier.padding(horizontal = FwSpacing.screen),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    TrustRow("GPS points stay on your phone")
                    TrustRow("No ads, ever")
                    TrustRow("Works offline once a trip starts")
                }
            }

            // This block sits outside the weighted scrolling Column, so it is never scrolled out
            // of view.
            Column(modifier = Modifier.padding(horizontal = FwSpacing.screen)) {
                GoogleButton(onClick = onGoogle)
                LegalConsent(onPrivacy = onPrivacy, onTerms = onTerms)
            }
        }
    }
}

/**
 * Builds one Text in which two phrases are tappable links. Each link forwards its tap to its own
 * callback.
 */
@Composable
private fun LegalConsent(onPrivacy: () -> Unit, onTerms: () -> Unit) {
    // The link phrases use the primary text colour and medium weight, which overrides the tertiary
    // caption colour set on the surrounding Text.
    val linkStyle = SpanStyle(color = FwColor.textPrimary, fontWeight = FontWeight.Medium)
    val consent = buildAnnotatedString {
        append("By continuing you agree to our ")
        // Keying remember on onTerms reuses the same listener across recompositions and builds a
        // new one only when the callback instance changes. buildAnnotatedString is inline, so
        // calling remember here still runs in the composition.
        val termsListener = remember(onTerms) { LinkInteractionListener { onTerms() } }
        // The "terms" tag only identifies the span; a tap runs termsListener.
        withLink(LinkAnnotation.Clickable("terms", TextLinkStyles(linkStyle), termsListener)) {
            append("Terms of Service")
        }
        append(" and ")
        // Same keyed remember as the terms listener, here for the privacy callback.
        val privacyListener = remember(onPrivacy) { LinkInteractionListener { onPrivacy() } }
        withLink(LinkAnnotation.Clickable("privacy", TextLinkStyles(linkStyle), privacyListener)) {
            append("Privacy Policy")
        }
    }
    // The 24dp bottom padding leaves the gap below the consent text, above the navigation bar
    // inset.
    Text(
        text = consent,
        style = FwType.caption.copy(color = FwColor.textTertiary, textAlign = TextAlign.Center),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 24.dp),
    )
}

/** A soft accent halo behind a car tile with a rounded image.
 * [tileRadius]/[imageRadius] = corner radii of the tile and the image. */
@Composable
fun HaloTile(
    image: Int,
    description: String,
    halo: Dp,
    tile: Dp,
    imageSize: Dp,
    tileRadius: Dp,
    imageRadius: Dp,
) {
    // Children are drawn in order, so the gradient circle sits behind the tile. Both are centred
    // in a square of side halo.
    Box(Modifier.size(halo), contentAlignment = Alignment.Center) {
        // The radial gradient fades from the accent colour at the centre to transparent at its
        // outer radius, drawn in a circle the size of the halo.
        Box(
            Modifier
                .size(halo)
                .background(
                    Brush.radialGradient(listOf(Color(0x29E8A317), Color.Transparent)),
                    CircleShape,
                ),
        )
        // The shadow and the clip use the same rounded shape, so the shadow follows the tile's
        // rounded outline. Clipping before the background makes the surface fill take that shape.
        Box(
            modifier = Modifier
                .size(tile)
                .shadow(
                    14.dp,
                    RoundedCornerShape(tileRadius),
                    ambientColor = Color.Black.copy(alpha = 0.1f),
                    spotColor = Color.Black.copy(alpha = 0.1f),
                )
                .clip(RoundedCornerShape(tileRadius))
                .background(FwColor.surface),
            contentAlignment = Alignment.Center,
        ) {
            // painterResource loads the drawable resource id from image. Crop scales the picture
            // to fill the imageSize square and cuts off the overflow, then the clip rounds its
            // corners.
            Image(
                painter = painterResource(image),
                contentDescription = description,
                modifier = Modifier
                    .size(imageSize)
                    .clip(RoundedCornerShape(imageRadius)),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * A fine text trust point with a ✓ in a light-green capsule.
 */
@Composable
private fun TrustRow(text: String) {
    // Padding comes after the background, so the 14dp and 12dp insets fall inside the card
    // surface.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                4.dp,
                RoundedCornerShape(14.dp),
                ambientColor = Color.Black.copy(alpha = 0.04f),
                spotColor = Color.Black.copy(alpha = 0.04f),
            )
            .clip(RoundedCornerShape(14.dp))
            .background(FwColor.surface)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Light-green capsule with ✓.
        Box(
            modifier = Modifier
                .size(22.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(FwColor.statusSuccessSoft),
            contentAlignment = Alignment.Center,
        ) {
            // The capsule is 22dp with an 11dp corner radius, half its size, so it draws as a full
            // circle around the check mark.
            Text(
                "✓",
                style = FwType.labelS.copy(color = FwColor.statusSuccessInk),
            )
        }
        // weight(1f) gives the text all the width left after the capsule, so long text wraps
        // inside the card.
        Text(
            text,
            style = FwType.labelM.copy(color = FwColor.textPrimary),
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Draws a full-width pill button with a press animation, a ripple, a border and the Button
 * accessibility role.
 */
@Composable
private fun GoogleButton(onClick: () -> Unit) {
    // The one remembered source is passed to both fwPressScale and clickable, so the press events
    // clickable emits are the ones fwPressScale observes.
    val interaction = remember { MutableInteractionSource() }
    // A 28dp radius on a button about 56dp tall gives it fully rounded ends.
    val shape = RoundedCornerShape(28.dp)
    // clickable comes after clip, so the ripple is drawn inside the rounded shape. The padding
    // comes after clickable, so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .fwPressScale(interaction)
            .shadow(
                6.dp,
                shape,
                ambientColor = Color.Black.copy(alpha = 0.06f),
                spotColor = Color.Black.copy(alpha = 0.06f),
            )
            .clip(shape)
            .background(FwColor.surface)
            .border(1.5.dp, FwColor.borderStrong, shape)
            .clickable(
                interactionSource = interaction,
                indication = ripple(),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // The "G" is plain bold text drawn larger than the label beside it, not an image.
        Text(
            text = "G",
            style = FwType.button.copy(
                color = GoogleBlue, // brand colour, one hex value
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        // In a Row the square Spacer works as a 10dp horizontal gap between the "G" and the label.
        Spacer(Modifier.size(10.dp))
        Text(
            text = "Continue with Google",
            style = FwType.button.copy(color = FwColor.textPrimary),
        )
    }
}

/** Google brand blue for the "G". */
private val GoogleBlue = Color(0xFF4285F4)
