/*
 * Two themed dialogs: a picker that reports which label was tapped, and a one-line text input that
 * reports its trimmed text. Each wraps its content in a Dialog and sends dismiss requests to
 * onDismiss. Neither closes itself on a choice or a confirm, so the caller must stop showing it.
 * The input edits a local draft seeded from value, and the keyboard's Done action and the button
 * hand the same trimmed draft to onConfirm.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/**
 * A small picker rendered as a centered themed dialog.
 * `options` are the display labels; `selected` highlights the current one.
 */
@Composable
fun FwChoiceSheet(
    title: String,
    options: List<String>,
    selected: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Back or an outside tap calls onDismiss, but tapping an option calls only onSelect, so the
    // caller decides whether the picker closes.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(FwColor.surface)
                .padding(vertical = 8.dp),
        ) {
            Text(
                title,
                style = FwType.labelM,
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp),
            )
            options.forEach { opt ->
                val isSel = opt == selected
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(opt) }
                        .padding(horizontal = 18.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        opt,
                        style = FwType.labelL.copy(color = if (isSel) FwColor.textPrimary else FwColor.textSecondary),
                    )
                    if (isSel) Text("✓", style = FwType.labelL)
                }
            }
        }
    }
}

/**
 * A themed dialog with a single text field. onConfirm is invoked
 * with the trimmed value.
 */
@Composable
fun FwInputSheet(
    title: String,
    value: String,
    placeholder: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
    containerColor: Color = FwColor.surface,
    fieldColor: Color = FwColor.surfaceAlt,
    contentColor: Color = FwColor.textPrimary,
    mutedColor: Color = FwColor.textTertiary,
    confirmLabel: String = "Save",
) {
    // remember has no key, so draft takes value only on first composition. A later change to value
    // while the sheet is open is ignored, and edits reach the caller only through onConfirm.
    var draft by remember { mutableStateOf(value) }
    val focus = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        // Runs once each time the sheet enters composition, so the field takes focus on open and is
        // not refocused on recomposition. It sits inside the dialog, whose content composes apart
        // from the caller's: outside it, the field is not placed yet and the request throws.
        LaunchedEffect(Unit) { focus.requestFocus() }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(containerColor)
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(title, style = FwType.labelM.copy(color = mutedColor))
            // The placeholder shows only while the untrimmed draft is empty, so typing "  " hides
            // it even though confirming would pass "". On Done, "  42 " is trimmed and passed as
            // "42", and a blank draft is still passed as "" rather than rejected.
            BasicTextField(
                value = draft,
                onValueChange = { draft = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focus)
                    .clip(RoundedCornerShape(14.dp))
                    .background(fieldColor)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                textStyle = FwType.labelL.copy(color = contentColor),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onConfirm(draft.trim()) }),
                singleLine = true,
                decorationBox = { inner ->
                    if (draft.isEmpty()) Text(placeholder, style = FwType.labelL.copy(color = mutedColor))
                    inner()
                },
            )
            // This sends the same trimmed value as the Done key and does not close the dialog; the
            // caller closes it.
            FwPrimaryButton(confirmLabel, onClick = { onConfirm(draft.trim()) })
        }
    }
}
