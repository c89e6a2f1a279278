/*
 * Draws the account tab as a scrolling list of titled sections of settings rows, plus the sheets
 * and dialogs those rows open. Text fields go through AccountField: read fills both the row and
 * its input sheet, and write builds the new state, or null for a rate that will not parse. The
 * vehicle and language pickers and the input sheet are tracked in remembered local state, which
 * lasts across recompositions but not once the screen leaves composition. Plan, FASTag, legal and
 * sign-out actions go out through the callbacks.
 */
package `in`.alvedex.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import `in`.alvedex.ui.components.FwAvatar
import `in`.alvedex.ui.components.FwChoiceSheet
import `in`.alvedex.ui.components.FwInputSheet
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.components.FwSettingsRow
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.components.FwTabScaffold
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * Account tab: who is signed in, the business and invoice details, default rates, vehicle and
 * FASTag, preferences, the plan, the legal pages, sign out and delete account.
 *
 * Every edit hands a whole new [AccountUiState] to [onApply], which saves it. The currency,
 * sign-out and delete sheets open through the state's flags; the text fields through a local one.
 */
@Composable
fun AccountScreen(
    state: AccountUiState,
    onApply: (AccountUiState) -> Unit,
    currentTab: FwTab = FwTab.Account,
    onSelectTab: (FwTab) -> Unit,
    onUpgrade: () -> Unit,
    onUpgradeForLiveTracking: () -> Unit,
    onLinkFastag: () -> Unit,
    onPrivacy: () -> Unit,
    onTerms: () -> Unit,
    onSignOut: () -> Unit,
    onDeleteAccount: () -> Unit,
    deleting: Boolean,
    modifier: Modifier = Modifier,
) {
    // The field whose input sheet is open, or null; only confirm or dismiss clear it, so a state
    // update arriving meanwhile does not close the sheet.
    var editing by remember { mutableStateOf<AccountField?>(null) }
    var choosing by remember { mutableStateOf<AccountChoice?>(null) }

    FwTabScaffold(selectedTab = currentTab, onTabSelect = onSelectTab, modifier = modifier) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            Row(
                Modifier.fillMaxWidth().padding(start = FwSpacing.screen, top = 6.dp, end = FwSpacing.screen, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // first() throws on an empty string, so initials must hold at least one character.
                FwAvatar(initial = state.initials.first())
                Column(Modifier.weight(1f)) {
                    Text(state.fullName, style = FwType.titleM)
                    // The email line is left out when it is blank, leaving only the name beside
                    // the avatar.
                    if (state.email.isNotBlank()) Text(state.email, style = FwType.bodyS.copy(color = FwColor.textSecondary))
                }
            }

            // Each FieldRow hands back its own field, which becomes `editing` and opens the input
            // sheet below.
            Section("Profile") {
                FieldRow(AccountField.Phone, state) { editing = it }
                FieldRow(AccountField.City, state) { editing = it }
            }
            Section("Business and invoices") {
                FieldRow(AccountField.BusinessName, state) { editing = it }
                FieldRow(AccountField.Gstin, state) { editing = it }
                // The last row of each section turns its divider off.
                FieldRow(AccountField.InvoicePrefix, state, showDivider = false) { editing = it }
            }
            Section("Default rates") {
                FieldRow(AccountField.PerKm, state) { editing = it }
                FieldRow(AccountField.Hourly, state, showDivider = false) { editing = it }
            }
            Section("Vehicle and FASTag") {
                // Vehicle opens a picker through local state, unlike Currency, which goes through
                // a flag in the state.
                FwSettingsRow("Vehicle", state.vehicleBody, { choosing = AccountChoice.Vehicle })
                FieldRow(AccountField.Plate, state) { editing = it }
                // The FASTag row leaves the screen through onLinkFastag; its trailing text reads
                // "Linked" once linked, otherwise a chevron.
                FwSettingsRow(
                    "FASTag",
                    state.fastagRowSubtitle,
                    onLinkFastag,
                    trailing = if (state.fastagLinked) "Linked" else "›",
                    showDivider = false,
                )
            }
            Section("Preferences") {
                FwSettingsRow("Language", state.language, { choosing = AccountChoice.Language })
                // The currency sheet appears only after the caller feeds back a state with
                // currencyOpen set.
                FwSettingsRow(
                    "Currency",
                    state.currency.rowTitle,
                    { onApply(state.copy(currencyOpen = true)) },
                    showDivider = false,
                )
            }
            Section("Plan") {
                FwSettingsRow(state.planTitle, state.planCaption, onUpgrade, trailing = state.planBadge)
                // The subtitle depends on planBadge being exactly "Active"; any other badge text
                // shows the paid-plan line.
                FwSettingsRow(
                    "Live tracking",
                    if (state.planBadge == "Active") "Included in your plan" else "Comes with a paid plan",
                    onUpgradeForLiveTracking,
                    showDivider = false,
                )
            }
            Section("Legal") {
                FwSettingsRow("Privacy policy", "", onPrivacy)
                FwSettingsRow("Terms of use", "", onTerms, showDivider = false)
            }
            Section("Sign out or delete") {
                // Tapping only raises the confirm flag; onSignOut runs from the dialog.
                FwSettingsRow("Sign out", "", { onApply(state.copy(signOutConfirm = true)) })
                // While deleting, the row shows progress and taps do nothing.
                FwSettingsRow(
                    "Delete account",
                    if (deleting) "Deleting…" else "Removes your trips and plan for good",
                    { if (!deleting) onApply(state.copy(deleteConfirm = true)) },
                    titleColor = FwColor.statusDanger,
                    showDivider = false,
                )
            }
        }
    }

    // The sheet starts from the current value, for example "35" for a per-km rate of 35.
    editing?.let { field ->
        FwInputSheet(
            title = field.title,
            value = field.read(state),
            placeholder = field.placeholder,
            keyboardType = field.keyboard,
            onConfirm = { text ->
                // A rate that is not a whole number leaves the saved rate as it was.
                field.write(state, text)?.let(onApply)
                editing = null
            },
            onDismiss = { editing = null },
        )
    }
    // Exhaustive over the nullable enum; null draws no picker.
    when (choosing) {
        AccountChoice.Vehicle -> FwChoiceSheet(
            title = "Vehicle",
            options = vehicleBodies,
            selected = state.vehicleBody,
            onSelect = { onApply(state.copy(vehicleBody = it)); choosing = null },
            onDismiss = { choosing = null },
        )
        AccountChoice.Language -> FwChoiceSheet(
            title = "Language",
            options = languages,
            selected = state.language,
            onSelect = { onApply(state.copy(language = it)); choosing = null },
            onDismiss = { choosing = null },
        )
        null -> Unit
    }
    // Picking or dismissing both clear currencyOpen in the state they pass to onApply, which
    // closes the sheet.
    if (state.currencyOpen) {
        FwChoiceSheet(
            title = "Currency",
            options = AccountUiState.currencies.map { it.rowTitle },
            selected = state.currency.rowTitle,
            onSelect = { title ->
                val picked = AccountUiState.currencies.first { it.rowTitle == title }
                onApply(state.copy(currency = picked, currencyOpen = false))
            },
            onDismiss = { onApply(state.copy(currencyOpen = false)) },
        )
    }
    // Confirming clears the flag through onApply first, then calls onSignOut; cancelling only
    // clears the flag.
    if (state.signOutConfirm) {
        ConfirmDialog(
            title = "Sign out of Farewala?",
            body = "Your saved trips stay on the server; sign in again to see them.",
            confirmLabel = "Yes, sign out",
            onConfirm = {
                onApply(state.copy(signOutConfirm = false))
                onSignOut()
            },
            onDismiss = { onApply(state.copy(signOutConfirm = false)) },
        )
    }
    if (state.deleteConfirm) {
        // The dialog stays up while the deletion runs; a refusal closes it through dismissDelete.
        ConfirmDialog(
            title = "Delete your account?",
            body = "Your trips, invoices and plan are deleted from this phone and from the server.",
            confirmLabel = if (deleting) "Deleting…" else "Yes, delete",
            onConfirm = { if (!deleting) onDeleteAccount() },
            onDismiss = { if (!deleting) onApply(state.copy(deleteConfirm = false)) },
        )
    }
}

/** The bodies the start screen offers. */
internal val vehicleBodies = listOf("Sedan", "Hatchback", "SUV")

/**
 * The language strings are written into the state exactly as listed.
 */
private val languages = listOf("English", "Hindi")

/**
 * Which choice sheet is open; held in local state, not in AccountUiState.
 */
private enum class AccountChoice { Vehicle, Language }

/** The account's text fields, each with how it is read from and written into the state. */
private enum class AccountField(
    val title: String,
    val placeholder: String,
    val keyboard: KeyboardType = KeyboardType.Text,
) {
    /**
     * The third value picks the keyboard: a phone pad for Phone, a number pad for the two rates
     * and a text keyboard otherwise; placeholders are hint text only.
     */
    Phone("Phone", "+91 98765 43210", KeyboardType.Phone),
    City("City", "Bengaluru"),
    BusinessName("Business name", "Shown on your invoices"),
    Gstin("GSTIN", "29ABCDE1234F1Z5"),
    InvoicePrefix("Invoice prefix", "FW"),
    PerKm("Rate per km (₹)", "35", KeyboardType.Number),
    Hourly("Hourly rate (₹)", "250", KeyboardType.Number),
    Plate("Vehicle number", "KA-01-AB-1234");

    /**
     * Rates are shown as plain digits, so 250 is edited as "250" without a ₹ sign.
     */
    fun read(s: AccountUiState): String = when (this) {
        Phone -> s.phone
        City -> s.city
        BusinessName -> s.businessName
        Gstin -> s.gstin
        InvoicePrefix -> s.invoicePrefix
        PerKm -> s.perKmRupees.toString()
        Hourly -> s.hourlyRupees.toString()
        Plate -> s.vehiclePlate
    }

    /** The state with [text] written in, or null when a rate is not a whole number of rupees. */
    fun write(s: AccountUiState, text: String): AccountUiState? = when (this) {
        Phone -> s.copy(phone = text)
        City -> s.copy(city = text)
        BusinessName -> s.copy(businessName = text)
        // GSTIN and the plate are upper-cased on save, so "ka-01-ab-1234" is stored as
        // "KA-01-AB-1234"; other text is saved as typed, including blank.
        Gstin -> s.copy(gstin = text.uppercase())
        InvoicePrefix -> s.copy(invoicePrefix = text)
        // toLongOrNull turns "35" into 35, and "35.5" or "" into null, so write returns null; "-5"
        // parses to -5.
        PerKm -> text.toLongOrNull()?.let { s.copy(perKmRupees = it) }
        Hourly -> text.toLongOrNull()?.let { s.copy(hourlyRupees = it) }
        Plate -> s.copy(vehiclePlate = text.uppercase())
    }
}

/**
 * A blank value reads "Not set"; the rate rows always show digits.
 */
@Composable
private fun FieldRow(
    field: AccountField,
    state: AccountUiState,
    showDivider: Boolean = true,
    onEdit: (AccountField) -> Unit,
) {
    FwSettingsRow(
        field.title,
        field.read(state).ifBlank { "Not set" },
        { onEdit(field) },
        showDivider = showDivider,
    )
}

/**
 * Draws a small grey title above a rounded surface card that holds the section's rows.
 */
@Composable
private fun Section(title: String, rows: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(start = FwSpacing.screen, top = 14.dp, end = FwSpacing.screen)) {
        Text(title, style = FwType.labelS.copy(color = FwColor.textTertiary), modifier = Modifier.padding(bottom = 4.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(FwColor.surface)
                .padding(horizontal = 14.dp),
        ) { rows() }
    }
}

/**
 * A tap outside the dialog or Back calls onDismiss, the same as Cancel; the confirm button always
 * uses the danger colour.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    body: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(FwColor.surface)
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, style = FwType.titleS)
            Text(body, style = FwType.bodyS.copy(color = FwColor.textSecondary))
            FwPrimaryButton(confirmLabel, onConfirm, containerColor = FwColor.statusDanger)
            FwSecondaryButton("Cancel", onDismiss)
        }
    }
}
