package `in`.alvedex.ui.trips

import java.time.YearMonth

/** A trip row in the trips list. */
data class TripListItem(
    val id: String,
    val pickup: String,
    val drop: String,
    val meta: String,
    val farePaise: Long,
    val invoiced: Boolean,
    val mode: TripFareMode,
    /** Section header the trip groups under. */
    val section: String,
    val month: YearMonth,
    /** Full addresses; default to the short ones. */
    val pickupFull: String = pickup,
    val dropFull: String = drop,
    /** Labels for the pick-up and drop steps. */
    val pickedUpLabel: String = "",
    val droppedLabel: String = "",
    /** Map chip caption. */
    val mapChip: String = "",
    /** Fare breakdown rows. */
    val lines: List<TripFareLine> = emptyList(),
    val billedMeters: Double = 0.0,
) {
    /**
     * Depends only on invoiced, so every invoiced trip reads "Paid by cash".
     */
    val footerLabel: String get() = if (invoiced) "Paid by cash" else "Not invoiced yet"

    /** Note on whether the trip can still be changed. */
    val lockedNote: String
        get() = if (invoiced)
            "This trip is locked — resend the invoice if the customer needs another copy."
        else "You can still add tolls, parking or waiting before sending the invoice."

    /**
     * Both actions switch on invoiced together: an invoiced trip offers view and resend, an open
     * one create invoice and add charges.
     */
    val primaryCta: String get() = if (invoiced) "View invoice" else "Create invoice"
    val secondaryCta: String get() = if (invoiced) "Resend to customer" else "Add charges"
}
