/*
 * Draws two FASTag toll screens: an empty state that shows whether a tag is linked and offers
 * manual entry, and a manual entry form. The entry form keeps no state of its own. It renders a
 * ManualTollUiState and reports every change, from keypad presses to sheet picks, as a new copy
 * through onStateChange. The caller must store that copy and pass it back, or the screen never
 * moves. The keypad sends each key to state.press, detail rows open a choice sheet by setting
 * state.sheet, and the add button hands plaza, amount in paise and time label to onAdd.
 */
package `in`.alvedex.ui.records

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwEmptyHero
import `in`.alvedex.ui.components.FwNotice
import `in`.alvedex.ui.components.FwNoticeTone
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.components.FwChoiceSheet
import `in`.alvedex.ui.motion.fwPressScale
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/** The "no tolls" state - shown when there are none to match yet. */
@Composable
fun TollsEmptyScreen(
    account: AccountUiState,
    onBack: () -> Unit,
    onAddManual: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Routes the system back gesture to onBack. The app bar and the "Back to the trip" button use
    // the same callback, so all three leave the screen the same way.
    BackHandler(onBack = onBack)
    // The page colour is applied before the status and navigation bar padding, so it fills behind
    // the system bars while the content is kept clear of them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        FwAppBar("FASTag tolls", onBack)

        // FASTag status line.
        Row(
            modifier = Modifier
                .padding(horizontal = FwSpacing.screen)
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(if (account.fastagLinked) FwColor.statusSuccessSoft else FwColor.statusWarningSoft)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The round badge shows a tick on the success colour when fastagLinked is true, and an
            // exclamation mark on warning ink otherwise. The row's tint and text colours follow
            // the same flag.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(17.dp))
                    .background(if (account.fastagLinked) FwColor.statusSuccess else FwColor.statusWarningInk),
                contentAlignment = Alignment.Center,
            ) {
                Text(if (account.fastagLinked) "✓" else "!", style = FwType.labelL.copy(color = FwColor.textOnInverse))
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    if (account.fastagLinked) "FASTag linked" else "FASTag not linked",
                    style = FwType.labelM.copy(color = if (account.fastagLinked) FwColor.statusSuccessInk else FwColor.statusWarningInk),
                )
                // Builds the caption from whichever parts are present. Last4 "4821" and plate
                // "KA01AB1234" give "•••• 4821 · KA01AB1234", and a blank last4 leaves just the
                // plate. With both blank the list is empty, joinToString returns an empty string,
                // and ifBlank swaps in the prompt to add them.
                val meta = listOfNotNull(
                    account.fastagLast4.takeIf { it.isNotBlank() }?.let { "•••• $it" },
                    account.vehiclePlate.takeIf { it.isNotBlank() },
                ).joinToString(" · ").ifBlank { "Add a tag and plate in Account" }
                Text(meta, style = FwType.caption.copy(color = if (account.fastagLinked) FwColor.statusSuccessInk else FwColor.statusWarningInk))
            }
        }

        // weight(1f) gives this column all the height left after the app bar, status row and
        // buttons, so the hero sits centred in that gap and the buttons stay at the bottom.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            FwEmptyHero(
                glyph = R.drawable.img_tour_pin,
                title = "No tolls yet",
                body = "Add each plaza charge by hand. Automatic matching comes later.",
            )
        }

        Column(
            modifier = Modifier.padding(start = FwSpacing.screen, end = FwSpacing.screen, bottom = 26.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // onAddManual only reports the tap; what opens next is up to the caller.
            FwPrimaryButton("Add a toll manually", onAddManual)
            FwSecondaryButton(
                "Back to the trip",
                onBack,
                height = 52.dp,
                borderColor = FwColor.borderStrong,
                borderWidth = 1.5.dp,
            )
        }
    }
}

/** Manual toll entry, with a numeric keypad and detail sheets for plaza and time. */
@Composable
fun ManualTollScreen(
    state: ManualTollUiState,
    onStateChange: (ManualTollUiState) -> Unit,
    onBack: () -> Unit,
    onAdd: (plaza: String, amountPaise: Long, timeLabel: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // System back calls onBack directly; this handler does not clear state.sheet first.
    BackHandler(onBack = onBack)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        FwAppBar("Add a toll", onBack, backGlyph = "✕")

        // Only this middle section scrolls. weight(1f) caps it to the height left over, so on a
        // short screen the keypad scrolls while the notice and add button stay pinned below.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            AmountCard(state)

            Text(
                "Details",
                style = FwType.labelM.copy(color = FwColor.textSecondary),
                modifier = Modifier.padding(
                    start = FwSpacing.screen, top = 18.dp, end = FwSpacing.screen, bottom = 10.dp,
                ),
            )
            // Tapping a row only sets state.sheet through onStateChange. The sheet itself is
            // composed by the when block at the end of this function.
            DetailRow(R.drawable.ic_toll_plaza, "Plaza", state.plaza, onClick = {
                onStateChange(state.copy(sheet = ManualTollSheet.Plaza))
            })
            Spacer(Modifier.height(10.dp))
            DetailRow(R.drawable.ic_toll_time, "Time", state.timeLabel, onClick = {
                onStateChange(state.copy(sheet = ManualTollSheet.Time))
            })
            Spacer(Modifier.height(10.dp))
            DetailRow(R.drawable.ic_toll_camera, "Receipt photo", "Optional · tap to attach",
                muted = true, onClick = {},
            )

            // press returns the next state for the key. The keypad never edits the amount itself,
            // so every digit, point and backspace goes through that one function.
            Keypad(onKey = { onStateChange(state.press(it)) })
        }

        FwNotice(
            text = "Shown on the invoice as a pass-through, at cost.",
            tone = FwNoticeTone.Info,
            modifier = Modifier.padding(horizontal = FwSpacing.screen, vertical = 12.dp),
        )
        // enabled follows state.canAdd, and onClick checks again that paise is non-null and above
        // zero before calling onAdd. A null paise or 0 sends nothing, while 12050 paise (₹120.50)
        // is passed on with the current plaza and time label.
        FwPrimaryButton(
            label = state.addCta,
            onClick = {
                state.paise?.let { if (it > 0) onAdd(state.plaza, it, state.timeLabel) }
            },
            modifier = Modifier.padding(start = FwSpacing.screen, end = FwSpacing.screen, bottom = 26.dp),
            enabled = state.canAdd,
        )
    }

    // At most one choice sheet is composed, chosen by state.sheet; null composes none.
    when (state.sheet) {
        // Picking an option writes it and clears sheet in one copy, so the sheet closes together
        // with the new value. Dismissing clears only sheet and keeps the earlier plaza.
        ManualTollSheet.Plaza -> FwChoiceSheet(
            title = "Plaza",
            options = ManualTollOptions.plazas,
            selected = state.plaza,
            onSelect = { onStateChange(state.copy(plaza = it, sheet = null)) },
            onDismiss = { onStateChange(state.copy(sheet = null)) },
        )
        // Same pattern as the plaza sheet, writing timeLabel instead.
        ManualTollSheet.Time -> FwChoiceSheet(
            title = "Time",
            options = ManualTollOptions.times,
            selected = state.timeLabel,
            onSelect = { onStateChange(state.copy(timeLabel = it, sheet = null)) },
            onDismiss = { onStateChange(state.copy(sheet = null)) },
        )
        null -> Unit
    }
}

/** The amount display: a rupee sign and the number, over a soft card. */
@Composable
private fun AmountCard(state: ManualTollUiState) {
    // The outer padding comes first, so it acts as a margin. The shadow, clip and surface colour
    // then share the 22 dp rounded shape, and the last padding spaces the content inside the card.
    Column(
        modifier = Modifier
            .padding(horizontal = FwSpacing.screen)
            .fillMaxWidth()
            .shadow(
                8.dp,
                RoundedCornerShape(22.dp),
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.06f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.06f),
            )
            .clip(RoundedCornerShape(22.dp))
            .background(FwColor.surface)
            .padding(horizontal = 18.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            "Toll amount",
            style = FwType.labelS,
            textAlign = TextAlign.Center,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text("₹", style = FwType.titleM.copy(color = FwColor.textTertiary))
            // A blank amountLabel is shown as "0", so the rupee sign never stands alone beside an
            // empty number.
            Text(
                state.amountLabel.ifBlank { "0" },
                style = FwType.numericXl.copy(fontSize = 34.sp, letterSpacing = (-0.6).sp,
                    lineHeight = 39.sp),
            )
            // A thin amber bar is drawn after the digits as a fixed box, with no animation applied
            // here.
            Box(
                Modifier
                    .padding(start = 2.dp)
                    .size(width = 2.5.dp, height = 32.dp)
                    .clip(RoundedCornerShape(1.25.dp))
                    .background(FwColor.accentAmber),
            )
        }
        Text(
            "Type what the plaza charged",
            style = FwType.caption.copy(color = FwColor.textTertiary),
            textAlign = TextAlign.Center,
        )
    }
}

/** A tappable card row: icon, label over value, and a chevron. */
@Composable
private fun DetailRow(
    @DrawableRes glyph: Int,
    label: String,
    value: String,
    muted: Boolean = false,
    onClick: () -> Unit,
) {
    // clickable sits after clip, so the ripple and tap area follow the rounded card rather than
    // square bounds. It also comes after the outer padding, so the side margin is not tappable.
    Row(
        modifier = Modifier
            .padding(horizontal = FwSpacing.screen)
            .fillMaxWidth()
            .shadow(
                4.dp,
                RoundedCornerShape(18.dp),
                ambientColor = FwColor.actionPrimary.copy(alpha = 0.05f),
                spotColor = FwColor.actionPrimary.copy(alpha = 0.05f),
            )
            .clip(RoundedCornerShape(18.dp))
            .background(FwColor.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(FwColor.surfaceAlt),
            contentAlignment = Alignment.Center,
        ) {
            // The icon carries no contentDescription, so only the label and value text describe
            // the row.
            Image(
                painter = painterResource(glyph),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
        }
        // weight(1f) lets the label and value take the width left between the icon and the
        // chevron, which pushes the chevron to the right edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, style = FwType.caption.copy(color = FwColor.textTertiary))
            // muted switches the value to the tertiary colour, the same colour as the label, so
            // hint text such as the receipt row's reads as a prompt rather than a chosen value.
            Text(
                value,
                style = FwType.labelM.copy(
                    color = if (muted) FwColor.textTertiary else FwColor.textPrimary,
                ),
            )
        }
        Text("›", style = FwType.titleS.copy(color = FwColor.textTertiary))
    }
}

/** The 4 x 3 keypad. */
@Composable
private fun Keypad(onKey: (String) -> Unit) {
    // The keys are sent as raw strings, "." included, and "⌫" as the "" that state.press reads as a
    // backspace. How a decimal point or a backspace changes the amount is decided there, not here.
    val rows = listOf(
        listOf("1", "2", "3"),
        listOf("4", "5", "6"),
        listOf("7", "8", "9"),
        listOf(".", "0", "⌫"),
    )
    // Rows are built from the fixed list, top row first, giving a phone-style layout with the
    // point and backspace on either side of zero.
    Column(
        modifier = Modifier.padding(start = 14.dp, top = 18.dp, end = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        rows.forEach { keys ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                keys.forEach { key ->
                    // Press feedback for each key.
                    val keyInteraction = remember { MutableInteractionSource() }
                    // weight(1f) splits each row into three equal keys. The same interaction
                    // source feeds fwPressScale and clickable, so the scale effect and the ripple
                    // react to one press.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .fwPressScale(keyInteraction)
                            .clip(RoundedCornerShape(14.dp))
                            .background(FwColor.surface)
                            .clickable(
                                interactionSource = keyInteraction,
                                indication = ripple(),
                                role = Role.Button,
                            ) { onKey(if (key == "⌫") "" else key) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label shows the key as listed, so the backspace key still reads ⌫
                        // even though its click sends "".
                        Text(key, style = FwType.titleM)
                    }
                }
            }
        }
    }
}
