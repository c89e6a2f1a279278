/*
 * Immutable state for the "My account" screen, built by the companion's from, which merges a
 * SessionState with AccountExtras. from chooses the plan card's title, caption and badge from
 * sign-in status and entitlement, and fills blank or unknown stored values with fallbacks. The
 * computed getters turn the raw fields into display lines, each with its own placeholder text.
 * extras turns the editable fields back into an AccountExtras, applying the same invoice-prefix
 * fallback that from uses.
 */
package `in`.alvedex.ui.account

import `in`.alvedex.core.datastore.AccountExtras
import `in`.alvedex.core.model.Entitlement
import `in`.alvedex.core.model.PlanCatalog
import `in`.alvedex.core.model.SessionState
import java.time.LocalDate

/**
 * "My account" state. [from] merges the live [SessionState] (who you are, plan, trial) with the
 * local [AccountExtras] (business / tax / vehicle / preferences). No Android types here.
 */
data class AccountUiState(
    val firstName: String,
    val lastName: String,
    val phone: String,
    val city: String,
    val businessName: String,
    val gstin: String,
    val invoicePrefix: String,
    val perKmRupees: Long,
    val hourlyRupees: Long,
    val fastagLast4: String,
    val fastagLinked: Boolean,
    val fastagSmsOn: Boolean,
    val vehicleBody: String,
    val vehiclePlate: String,
    val vehicleClass: String,
    val language: String,
    val currency: CurrencyOption,
    /** The currency sheet is open (UI affordance). Transient. */
    val currencyOpen: Boolean,
    /** The sign-out confirm sheet is pinned open (UI affordance). Transient. */
    val signOutConfirm: Boolean,
    /** The delete-account confirm dialog is pinned open (UI affordance). Transient. */
    val deleteConfirm: Boolean = false,
    // ----- plan card (derived) -----
    val email: String = "",
    val planTitle: String = "",
    val planCaption: String = "",
    val planPrice: String = "",
    val planBadge: String = "",
) {
    // ----- derived, for display -----

    val initials: String
        get() {
            // Takes the first character of each name and uppercases it. For example "ravi" and
            // "kumar" give "RK", "ravi" and "" give "R", and two empty names give "FW".
            val f = firstName.firstOrNull()?.uppercaseChar()
            val l = lastName.firstOrNull()?.uppercaseChar()
            return when {
                f != null && l != null -> "$f$l"
                f != null -> f.toString()
                l != null -> l.toString()
                else -> "FW"
            }
        }

    /**
     * Drops blank parts before joining, so "Ravi" and "" give "Ravi" with no trailing space.
     */
    val legalName: String get() = listOf(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")

    /**
     * Shows a generic label when both name parts are blank.
     */
    val fullName: String get() = legalName.ifBlank { "Your account" }

    /**
     * Each blank part is skipped. For example, a blank phone and city "Bengaluru" give
     * "Bengaluru", and when both are blank the prompt text is shown.
     */
    val phoneLine: String
        get() = listOfNotNull(phone.takeIf { it.isNotBlank() }, city.takeIf { it.isNotBlank() })
            .joinToString(" · ")
            .ifBlank { "Add phone and city" }

    /**
     * Follows the same pattern as phoneLine. Body "Sedan" and plate "MH-02-AB-1234" give "Sedan ·
     * MH-02-AB-1234".
     */
    val vehicleLine: String
        get() = listOfNotNull(vehicleBody.takeIf { it.isNotBlank() }, vehiclePlate.takeIf { it.isNotBlank() })
            .joinToString(" · ")
            .ifBlank { "Add a vehicle" }

    /**
     * The masked card digits appear only when the tag is linked and last4 is non-blank; otherwise
     * the generic hint is shown.
     */
    val fastagRowSubtitle: String
        get() = if (fastagLinked && fastagLast4.isNotBlank()) "•••• $fastagLast4 · add on the trip" else "Add tolls on each trip"

    /** The business fields, packaged as [AccountExtras]. */
    val extras: AccountExtras
        get() = AccountExtras(
            phone = phone,
            city = city,
            businessName = businessName,
            gstin = gstin,
            invoicePrefix = invoicePrefix.ifBlank { "FW" },
            perKmRupees = perKmRupees,
            hourlyRupees = hourlyRupees,
            vehicleBody = vehicleBody,
            vehiclePlate = vehiclePlate,
            vehicleClass = vehicleClass,
            fastagLast4 = fastagLast4,
            fastagLinked = fastagLinked,
            fastagSmsOn = fastagSmsOn,
            language = language,
            currencyCode = currency.code,
        )

    companion object {
        // The order matters: from falls back to the first entry (INR) when the stored currency
        // code matches none of these. Several entries share the "$" symbol, so they are matched by
        // code, not by symbol.
        val currencies = listOf(
            CurrencyOption("INR", "₹", "Indian Rupee", "India"),
            CurrencyOption("AED", "Dh", "UAE Dirham", "UAE"),
            CurrencyOption("USD", "$", "US Dollar", "United States"),
            CurrencyOption("GBP", "£", "British Pound", "UK"),
            CurrencyOption("EUR", "€", "Euro", "Eurozone"),
            CurrencyOption("SGD", "$", "Singapore Dollar", "Singapore"),
            CurrencyOption("AUD", "$", "Australian Dollar", "Australia"),
            CurrencyOption("CAD", "$", "Canadian Dollar", "Canada"),
        )

        // Goes through from, so the same fallbacks apply, with today taken as LocalDate.now().
        fun empty(): AccountUiState = from(SessionState(), AccountExtras())

        /** Fixed sample driver + trial. */
        fun demo(): AccountUiState = from(
            SessionState(driverFirstName = "Ravi", driverLastName = "Kumar").startTrial(),
            AccountExtras(
                phone = "+91 98765 43210",
                city = "Bengaluru",
                businessName = "Ravi Kumar Travels",
                gstin = "29ABCDE1234F1Z5",
                invoicePrefix = "FW/2026/",
                perKmRupees = 35,
                hourlyRupees = 260,
                vehicleBody = "Sedan",
                vehiclePlate = "MH-02-AB-1234",
                vehicleClass = "Class 4",
                fastagLast4 = "4417",
                fastagLinked = true,
                fastagSmsOn = true,
            ),
        )

        /**
         * Merge the live [session] with the local [extras] into the card to render. [today] is
         * the day the "days left" count is taken from.
         */
        fun from(
            session: SessionState,
            extras: AccountExtras,
            today: LocalDate = LocalDate.now(),
        ): AccountUiState {
            val plan = session.plan
            // The quote is taken for every session, signed in or not, because planPrice is always
            // filled from it.
            val quote = PlanCatalog.quote(plan)

            // daysLeft may be null, and each branch below handles that case differently.
            val daysLeft = session.daysLeft(today)
            // The signedIn check comes first, so a signed-out session never reaches the
            // entitlement branches, whatever its entitlement.
            val (planTitle, planCaption, badge) = when {
                // Sessionless — there is no live plan to title.
                !session.signedIn -> Triple("No plan yet", "Start a trial or pick a plan", "Off")

                session.entitlement == Entitlement.Trial -> {
                    // A trial needs a positive count to show days. For example 5 gives "5 days
                    // left · " followed by the banner caption, while 0 or null gives "Trial ended"
                    // and the badge stays "Trial".
                    val caption = if (daysLeft != null && daysLeft > 0) {
                        "$daysLeft days left · ${session.bannerCaption}"
                    } else {
                        "Trial ended"
                    }
                    Triple("Free trial", caption, "Trial")
                }

                session.entitlement == Entitlement.Active -> {
                    // listOfNotNull drops a null daysLeft. With 12 days the caption reads "12 days
                    // left · " plus the banner caption; with null it is just the banner caption.
                    val cap = listOfNotNull(daysLeft?.let { "$it days left" }, session.bannerCaption)
                        .joinToString(" · ")
                    Triple("Pro · ${session.planName}", cap, "Active")
                }

                session.entitlement == Entitlement.Grace -> {
                    // Grace shows no day count, only the session's banner caption.
                    Triple("Pro · grace", session.bannerCaption, "Grace")
                }

                else -> Triple("Plan ended", "Renew to start trips again", "Ended")
            }

            // The stored values get fallbacks here: a blank invoice prefix becomes "FW", a blank
            // vehicle body becomes "Sedan", and an unmatched currency becomes the first in the
            // list. The transient sheet flags start false, and deleteConfirm keeps its default of
            // false.
            return AccountUiState(
                firstName = session.driverFirstName,
                lastName = session.driverLastName,
                phone = extras.phone,
                city = extras.city,
                businessName = extras.businessName,
                gstin = extras.gstin,
                invoicePrefix = extras.invoicePrefix.ifBlank { "FW" },
                perKmRupees = extras.perKmRupees,
                hourlyRupees = extras.hourlyRupees,
                fastagLast4 = extras.fastagLast4,
                fastagLinked = extras.fastagLinked,
                fastagSmsOn = extras.fastagSmsOn,
                vehicleBody = extras.vehicleBody.ifBlank { "Sedan" },
                vehiclePlate = extras.vehiclePlate,
                vehicleClass = extras.vehicleClass,
                language = extras.language,
                currency = currencies.firstOrNull { it.code == extras.currencyCode } ?: currencies.first(),
                currencyOpen = false,
                signOutConfirm = false,
                email = session.email,

                planTitle = planTitle,
                planCaption = planCaption,
                planPrice = "${quote.totalLabel} · ${quote.billedCaption}",
                planBadge = badge,
            )
        }
    }
}
