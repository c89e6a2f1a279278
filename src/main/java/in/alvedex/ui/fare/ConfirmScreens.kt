/*
 * Three full-page confirmation composables close a fare settlement: an invoice hand-off, a saved
 * PDF and a saved trip. Each reads its display strings from one FareSettlementUiState and reports
 * taps only through callback lambdas. Every screen splits into a weighted scrolling body and a
 * fixed bottom column of buttons, so the actions stay in view on short displays. Each screen also
 * installs a BackHandler that routes the system back gesture into one of its own callbacks, which
 * leaves navigation to the caller. The invoice and PDF screens use the light FwColor palette, the
 * trip screen uses FwCab, and the private ShareTile is the tappable tile used by the PDF screen.
 */
package `in`.alvedex.ui.fare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import `in`.alvedex.core.designsystem.R
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.components.FwStatusBadge
import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/** Confirmation shown after the invoice hand-off, on the light page. */
@Composable
fun InvoiceSentScreen(
    state: FareSettlementUiState,
    onHome: () -> Unit,
    onShare: () -> Unit,
    /**
     * True when the invoice was emailed by the server. False means the
     * hand-off only opened the phone's mail app (or nothing, without an email).
     */
    emailedByServer: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Back is always intercepted here and sent to onHome, so the system gesture does the same as
    // the primary button instead of returning to whatever screen sits behind this one.
    BackHandler(enabled = true) { onHome() }
    // Falls back to the customer name when the trip has no email; for example, a blank email with
    // a customer name set gives that name as the recipient.
    val recipient = state.email.ifBlank { state.customer }
    // The outer column fills the screen and keeps clear of the status and navigation bars, so
    // neither the art at the top nor the buttons at the bottom sit under system UI.
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        // weight(1f) gives this scrolling body only the height left after the bottom action column
        // is measured, which keeps the buttons pinned while long content scrolls.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(38.dp))
            InvoiceDeliveredArt()
            Spacer(Modifier.height(24.dp))
            // The title changes only when the server sent the email; both other cases show the
            // same wording.
            Text(
                when {
                    emailedByServer -> "Invoice emailed"
                    state.email.isBlank() -> "Invoice sent"
                    else -> "Invoice sent"
                },
                style = FwType.titleL, textAlign = TextAlign.Center,
            )
            // Branch order matters: emailedByServer is checked first, so a server send is reported
            // with the recipient even when state.email is blank, and recipient then holds the
            // customer name. Otherwise a blank email means nothing was sent yet, and a present
            // email means the phone's mail app was opened.
            Text(
                when {
                    emailedByServer ->
                        "${state.invoiceNumber} was sent from Farewala <noreply@invoices.example> to $recipient."
                    state.email.isBlank() ->
                        "${state.invoiceNumber} is ready to send to ${state.customer}."
                    else ->
                        "${state.invoiceNumber} opened in your mail app for ${state.customer}."
                },
                style = FwType.bodyM, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            )
            Spacer(Modifier.height(18.dp))
            // shadow comes before clip so the rounded clip does not cut off the shadow drawn
            // outside the card; every card on these screens uses the same order.
            Column(
                Modifier.fillMaxWidth()
                    .shadow(
                        6.dp, RoundedCornerShape(20.dp),
                        ambientColor = Color.Black.copy(alpha = 0.05f),
                        spotColor = Color.Black.copy(alpha = 0.05f),
                    )
                    .clip(RoundedCornerShape(20.dp)).background(FwColor.surface).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Box(
                        Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(FwColor.statusSuccessSoft),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(painterResource(R.drawable.ic_mail), null, Modifier.size(20.dp))
                    }
                    // weight(1f) lets the name and email take the space between the icon and the
                    // badge, so the badge stays at the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(state.customer, style = FwType.labelL)
                        // Shows a placeholder line instead of an empty row when the trip has no
                        // email.
                        Text(state.email.ifBlank { "No email on this trip" }, style = FwType.bodyS)
                    }
                    // The badge reads "Ready" in every case, whichever branch the texts above
                    // took.
                    FwStatusBadge("Ready", FwColor.statusSuccessSoft, FwColor.statusSuccessInk)
                }
                // A one-dp box serves as the divider between the recipient row and the key–value
                // rows.
                Box(Modifier.fillMaxWidth().height(1.dp).background(FwColor.borderHairline))
                LightKvRow("Amount", state.totalLabel)
                // The "Opened at" row shows state.dropTime, not a time recorded by the hand-off.
                LightKvRow("Opened at", state.dropTime)
                LightKvRow("Trip", state.routeShort)
            }

            Spacer(Modifier.height(16.dp))
        }
        // This column is not weighted, so it takes its natural height at the bottom and the
        // scrolling body above shrinks to fit.
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            FwNotice("A copy stays on this phone until trip history syncs.", FwNoticeTone.Info)
            Spacer(Modifier.height(2.dp))
            // This is the same onHome callback that back uses above, so both exits behave alike.
            FwPrimaryButton("Back to home", onClick = onHome)
            FwSecondaryButton(
                "Send again or share elsewhere", onClick = onShare, height = 52.dp,
                borderColor = FwColor.borderStrong, borderWidth = 1.5.dp,
            )
        }
    }
}

/** Confirmation shown after the invoice PDF is saved, on the light page. */
@Composable
fun PdfSavedScreen(
    state: FareSettlementUiState,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onEmail: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Unlike the other two screens, back goes to onBack, the same callback as the app bar arrow,
    // rather than to a home or done action.
    BackHandler(enabled = true, onBack)
    Column(modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding()) {
        FwAppBar("Saved to device", onBack)
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PdfStackArt()
            Spacer(Modifier.height(14.dp))
            Text("PDF saved", style = FwType.titleL, textAlign = TextAlign.Center)
            Text(
                "The invoice is on your phone. Share it anywhere, even without data.",
                style = FwType.bodyM, textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            )
            Spacer(Modifier.height(22.dp))
            Column(
                Modifier.fillMaxWidth()
                    .shadow(
                        6.dp, RoundedCornerShape(20.dp),
                        ambientColor = Color.Black.copy(alpha = 0.05f),
                        spotColor = Color.Black.copy(alpha = 0.05f),
                    )
                    .clip(RoundedCornerShape(20.dp)).background(FwColor.surface)
                    .padding(horizontal = 16.dp, vertical = 15.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                LightKvRow("File", state.pdfFileName)
                // lastPdfBytes is rounded to the nearest whole KB by adding 512 before dividing by
                // 1024. For example, 1536 bytes gives 2 KB, 1535 gives 1 KB and 300 gives 0 KB,
                // while zero or a negative count shows an em dash.
                LightKvRow("Size", state.lastPdfBytes.sizeLabel())
                // The folder label is a fixed string, not read from state.
                LightKvRow("Folder", "Farewala invoices")
            }

            Spacer(Modifier.height(20.dp))
            Text("Send or share", style = FwType.labelM, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(10.dp))
            // Both tiles take weight(1f), so they split the row width equally whatever the length
            // of their labels.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // The Email tile calls onEmail, while the Share… tile and the primary button below
                // both call onShare, which gives two routes to the same action.
                ShareTile("Email", R.drawable.ic_mail, onEmail, Modifier.weight(1f))
                ShareTile("Share…", R.drawable.ic_share_dots, onShare, Modifier.weight(1f))
            }
            Spacer(Modifier.height(16.dp))
        }
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            FwPrimaryButton("Share the PDF", onClick = onShare)
            FwSecondaryButton(
                "Done", onClick = onDone, height = 52.dp,
                borderColor = FwColor.borderStrong, borderWidth = 1.5.dp,
            )
        }
    }
}

/** Confirmation shown after a trip is saved, in the cab palette. */
@Composable
fun TripSavedScreen(
    state: FareSettlementUiState,
    todayTrips: Int,
    todayDistanceLabel: String,
    todayEarnedLabel: String,
    onInvoice: () -> Unit,
    onHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Back goes to onHome, which matches the "Back to home" button at the bottom.
    BackHandler(enabled = true, onHome)
    // The page, text and surfaces use FwCab colors, so every text style below copies in an FwCab
    // color explicitly instead of keeping the style's default color.
    Column(modifier.fillMaxSize().background(FwCab.page).statusBarsPadding().navigationBarsPadding()) {
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = FwSpacing.screen),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(44.dp))
            TripFiledArt()
            Spacer(Modifier.height(26.dp))
            Text("Trip saved", style = FwType.titleL.copy(color = FwCab.textPrimary), textAlign = TextAlign.Center)
            Text(
                "${state.totalLabel} recorded to your history. You can invoice it any time.",
                style = FwType.bodyM.copy(color = FwCab.textSecondary), textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            )
            Spacer(Modifier.height(20.dp))
            // This card's shadow alpha is 0.35, against 0.05 on the light-page cards, with the
            // same shadow-before-clip order.
            Row(
                Modifier.fillMaxWidth()
                    .shadow(
                        8.dp, RoundedCornerShape(20.dp),
                        ambientColor = Color.Black.copy(alpha = 0.35f),
                        spotColor = Color.Black.copy(alpha = 0.35f),
                    )
                    .clip(RoundedCornerShape(20.dp)).background(FwCab.surface).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // ContentScale.Crop fills the 48 dp rounded square, so any part of the drawable
                // outside that aspect ratio is cut off.
                Image(
                    painterResource(R.drawable.ic_trip_pin), null, Modifier.size(48.dp).clip(RoundedCornerShape(14.dp)),
                    contentScale = ContentScale.Crop,
                )
                Column(Modifier.weight(1f)) {
                    Text(state.historyTitle, style = FwType.labelL.copy(color = FwCab.textPrimary))
                    Text(state.historyMeta, style = FwType.bodyS.copy(color = FwCab.textSecondary))
                }
                Text(state.totalLabel, style = FwType.titleS.copy(color = FwCab.textPrimary))
            }

            Spacer(Modifier.height(14.dp))
            CabNotice("Invoices sent within 24 hours get paid fastest.", FwCab.infoSoft, FwCab.infoInk)

            Spacer(Modifier.height(16.dp))
            Text("Today so far", style = FwType.labelM.copy(color = FwCab.textSecondary), modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(10.dp))
            // The pairs are passed in display order: the trip count converted to text, then the
            // distance and earnings labels, which the caller has already formatted.
            StatRow(listOf("Trips" to todayTrips.toString(), "Distance" to todayDistanceLabel, "Earned" to todayEarnedLabel))
            Spacer(Modifier.height(16.dp))
        }
        Column(
            Modifier.padding(horizontal = FwSpacing.screen, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The button is disabled while state.canInvoice is false, so onInvoice cannot fire
            // from it then; the home action stays available.
            FwPrimaryButton(
                "Send invoice now", onInvoice, enabled = state.canInvoice,
                containerColor = FwCab.actionPrimary, contentColor = FwCab.textOnBright,
            )
            FwSecondaryButton(
                "Back to home", onHome, height = 52.dp, containerColor = FwCab.surface,
                borderColor = FwCab.borderStrong, contentColor = FwCab.textPrimary,
                borderWidth = 1.5.dp,
            )
        }
    }
}

// --- shared screen pieces ---

/** Size in whole KB, rounded to the nearest; an em dash when nothing was written. */
private fun Long.sizeLabel(): String = if (this <= 0L) "—" else "${(this + 512) / 1024} KB"

@Composable
private fun ShareTile(label: String, icon: Int, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // remember keeps one interaction source across recompositions. Both fwPressScale and clickable
    // below share it, so the press scale reacts to the same presses that trigger onClick.
    val interaction = remember { MutableInteractionSource() }
    // Modifier order sets the behavior: the caller's modifier (the row weight here) comes first,
    // clip comes before clickable so the ripple stays inside the rounded corners, and padding
    // comes after clickable so the padded area is tappable too.
    Column(
        modifier
            .fwPressScale(interaction)
            .shadow(
                4.dp, RoundedCornerShape(16.dp),
                ambientColor = Color.Black.copy(alpha = 0.05f),
                spotColor = Color.Black.copy(alpha = 0.05f),
            )
            .clip(RoundedCornerShape(16.dp)).background(FwColor.surface)
            .clickable(
                interactionSource = interaction,
                indication = ripple(),
                role = Role.Button,
                onClick = onClick,
            )
            .padding(vertical = 12.dp, horizontal = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // icon is a drawable resource id passed to painterResource; the image has no content
        // description, so the label below is the tile's only text.
        Box(
            Modifier.size(34.dp).clip(RoundedCornerShape(12.dp)).background(FwColor.surfaceAlt),
            contentAlignment = Alignment.Center,
        ) {
            Image(painterResource(icon), null, Modifier.size(20.dp))
        }
        Text(label, style = FwType.caption.copy(color = FwColor.textSecondary))
    }
}
