/*
 * Holds the post-ride settlement screen state: the locked rates, the trip measurements, the
 * recorded trip fare and an editable list of charge lines, from which every figure and label is
 * derived on read. Each read of fareQuote builds a fresh RateCard and runs FareEngine.quote again.
 * The summary, trip-charge, reimbursement and invoice row lists are all built from that quote plus
 * the charges. Sheet navigation works on immutable copies: beginCustomCharge, setCustomLabel and
 * then addCustomCharge, or showSheet and then setChargePaise, each return a new state and close
 * the sheet once a value is committed. The companion builds the state from a finished live trip
 * (from) or from a saved history row (fromTrip), and toHistoryItem writes the row that fromTrip
 * later reads back.
 */
package `in`.alvedex.ui.fare

import `in`.alvedex.core.fare.FareEngine
import `in`.alvedex.core.fare.FareExtra
import `in`.alvedex.core.fare.FareInput
import `in`.alvedex.core.fare.FareQuote
import `in`.alvedex.core.fare.RateCard
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.live.LiveTripUiState
import `in`.alvedex.ui.start.FareMode
import `in`.alvedex.ui.start.StartTripUiState
import `in`.alvedex.ui.start.VehicleOption
import `in`.alvedex.ui.trips.TripFareLine
import `in`.alvedex.ui.trips.TripFareMode
import `in`.alvedex.ui.trips.TripListItem
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Post-ride fare settlement — ONLY the mode-correct lines.
 * A per-km fare shows distance × rate; a per-hour fare shows the locked
 * package + overtime. Never a hybrid of both.
 *
 * [sheet] is the charge-entry sheet currently layered over the summary
 * (null = showing the summary).
 */
data class FareSettlementUiState(
    val mode: FareMode,
    val ratePerKm: Long,
    val hourlyRate: Long,
    val bookedHours: Int,
    val customer: String,
    val vehicle: VehicleOption,
    val pickup: String,
    val drop: String,
    val startedAtMillis: Long,
    val endedAtMillis: Long,
    val elapsedMillis: Long,
    val pauseMillis: Long,
    val distanceMeters: Long,
    val tripFarePaise: Long,
    val waitingChargeOn: Boolean,
    val invoiceLocked: Boolean,
    val planExpiredLabel: String,
    val charges: List<ChargeLine>,
    val driverName: String,
    val city: String,
    val gstin: String,
    val businessName: String,
    val invoicePrefix: String,
    val issuedNumber: String? = null,
    /** Invoice recipient email. */
    val email: String,
    /** Live-trip id this invoice settles — threaded into the history row. */
    val historyId: String = "",
    /** Which charge sheet is open. Null ⇒ the summary screen. */
    val sheet: FareSheet? = null,
    /** When editing an existing charge, its id. */
    val editingChargeId: String? = null,
    /** Draft label captured before the amount step (custom charge). */
    val customDraftLabel: String = "",
    /** PDF byte count of the last build. */
    val lastPdfBytes: Long = 0L,
) {
    /** Sum of the added charges. */
    val addedPaise: Long
        get() = charges.sumOf { it.paise }

    /** GST on the locked rate. */
    val gstPaise: Long
        get() = fareQuote.gstPaise

    /**
     * Adds the recorded trip fare, not the quote's own fare, to every charge and the quote's GST;
     * for example 42000 + 5000 + 2100 gives 49100 paise, and zero-amount template charges add
     * nothing.
     */
    val totalPaise: Long
        get() = tripFarePaise + addedPaise + gstPaise

    val totalLabel: String
        get() = InrFormat.paiseAlways(totalPaise)
    val tripFareLabel: String
        get() = InrFormat.paiseAlways(tripFarePaise)
    val addedLabel: String
        get() = InrFormat.paiseAlways(addedPaise)

    /**
     * Invoicing depends only on invoiceLocked; the summary CTAs switch to the renewal wording
     * under the same flag.
     */
    val canInvoice: Boolean
        get() = !invoiceLocked

    /**
     * chargeId defaults to the current editingChargeId, so moving between sheets keeps the charge
     * being edited unless a new id is passed.
     */
    fun showSheet(next: FareSheet, chargeId: String? = editingChargeId): FareSettlementUiState =
        copy(sheet = next, editingChargeId = chargeId)

    /**
     * Also clears the draft label, so an abandoned custom charge does not carry its label into the
     * next one.
     */
    fun dismissSheet(): FareSettlementUiState =
        copy(sheet = null, editingChargeId = null, customDraftLabel = "")

    /**
     * Committing an amount also closes the sheet and ends the edit; negative input is clamped to
     * zero, and an id that matches no line leaves the list unchanged.
     */
    fun setChargePaise(id: String, paise: Long): FareSettlementUiState =
        copy(
            charges = charges.map { if (it.id == id) it.copy(paise = paise.coerceAtLeast(0)) else it },
            sheet = null,
            editingChargeId = null,
        )

    /**
     * Unlike setChargePaise, this leaves the sheet and edit id as they are.
     */
    fun setChargeNote(id: String, note: String): FareSettlementUiState =
        copy(charges = charges.map { if (it.id == id) it.copy(note = note) else it })

    /** Start adding a generic custom charge — open the label step. */
    fun beginCustomCharge(): FareSettlementUiState =
        copy(sheet = FareSheet.CustomLabel, customDraftLabel = "")

    /**
     * A blank label becomes the default title here, and the flow moves straight to the amount step
     * as a new charge, not an edit of an existing one.
     */
    fun setCustomLabel(label: String): FareSettlementUiState =
        copy(
            customDraftLabel = label.ifBlank { "Custom charge" },
            sheet = FareSheet.CustomAmount,
            editingChargeId = null,
        )

    /**
     * Appends the custom line and resets the sheet, edit id and draft label in one copy; the title
     * comes from customDraftLabel, so setCustomLabel has to run first for a chosen label to
     * appear.
     */
    fun addCustomCharge(paise: Long): FareSettlementUiState {
        // The id is built from the current list size, for example "custom-6" when six lines
        // already exist.
        val line = ChargeLine(
            id = "custom-${charges.size}",
            kind = ChargeKind.Custom,
            title = customDraftLabel.ifBlank { "Custom charge" },
            note = "Added on stop",
            paise = paise.coerceAtLeast(0),
        )
        return copy(charges = charges + line, sheet = null, editingChargeId = null, customDraftLabel = "")
    }

    /**
     * Editing the email also closes whichever sheet is open.
     */
    fun setEmail(value: String): FareSettlementUiState = copy(email = value, sheet = null)

    /**
     * Not cached: every read builds the card and runs the quote again, so summaryRows and the
     * other row builders quote several times, always from the current fields.
     */
    val fareQuote: FareQuote
        get() {
            // Rates go in as rupees. GST goes in as 1800 basis points only when a GSTIN is
            // present; otherwise it is 0.
            val card = RateCard.lockedAtStart(
                perKm = mode == FareMode.PerKm,
                ratePerKmRupees = ratePerKm,
                hourlyRateRupees = hourlyRate,
                bookedHours = bookedHours,
                gstBps = if (gstin.isBlank()) 0 else 1800,
            )
            // The end time passed here is start plus elapsed, not endedAtMillis, so the quote
            // follows the trip clock; only charges above zero are sent as extras.
            return FareEngine.quote(
                card,
                FareInput(
                    billedMeters = distanceMeters,
                    elapsedMs = elapsedMillis,
                    pauseMs = pauseMillis,
                    waitingChargeOn = waitingChargeOn,
                    startedAtEpochMs = startedAtMillis,
                    endedAtEpochMs = startedAtMillis + elapsedMillis,
                    extras = charges.filter { it.paise > 0L }.map { it.toExtra() },
                ),
            )
        }

    // ---- mode-correct summary lines -------------------------------------

    /** Booked portion of a per-hour fare (hours × hourly rate). */
    val bookedFarePaise: Long
        get() = if (mode == FareMode.PerHour) fareQuote.bookedPaise else 0L

    /** Overtime portion of a per-hour fare. */
    val extraFarePaise: Long
        get() = if (mode == FareMode.PerHour) fareQuote.extraTimePaise else 0L

    /**
     * The fare card's subtitle shows the per-km rate or the hourly package, depending on the mode.
     */
    val fareHeroSub: String
        get() = when (mode) {
            FareMode.PerKm -> "Per-km · ${InrFormat.rupees(ratePerKm)}/km · rate locked at start"
            FareMode.PerHour -> "Per-hour · ${InrFormat.rupees(hourlyRate)}/hr · $bookedHours hours booked"
        }

    /** "Picked up" (per-km) vs "Started" (per-hour). */
    val pickupLabel: String
        get() = if (mode == FareMode.PerHour) "Started" else "Picked up"
    /**
     * Per-hour trips call the end "Released", per-km trips "Dropped"; toHistoryItem pairs these
     * labels with the times below.
     */
    val dropLabel: String
        get() = if (mode == FareMode.PerHour) "Released" else "Dropped"

    /**
     * Both times use formatStarted. The end time comes from endedAtMillis (stop time, or rebuild
     * time for history trips), not from start plus elapsed.
     */
    val pickupTime: String
        get() = LiveTripUiState.formatStarted(startedAtMillis)
    val dropTime: String
        get() = LiveTripUiState.formatStarted(endedAtMillis)

    // ---- summary metadata rows ------------------------------------------

    val distanceLabel: String
        get() = LiveTripUiState.formatKm(distanceMeters)
    /**
     * The long form of the duration for the stats and invoice; durationSpoken is the compact form.
     */
    val durationLabel: String
        get() = LiveTripUiState.formatDuration(elapsedMillis)

    /** "Today 2:55 PM · 1.9 km · 25 min" — the history meta line. */
    val historyMeta: String =
        "Today $dropTime · $distanceLabel · $durationSpoken"

    /** Compact duration, e.g. "1h 8m". */
    val durationSpoken: String
        get() = spokenDuration(elapsedMillis)

    /** Average speed, km/h, from the driven distance over the live duration. */
    val avgSpeedLabel: String
        get() = run {
            val hours = elapsedMillis / 3_600_000.0
            // Under one minute of elapsed time a dash is shown instead of dividing by a near-zero
            // span. For example, 1900 m over 25 min is 1.9 / 0.4167 ≈ 4.56 km/h, shown as "4 km/h"
            // because toInt truncates.
            if (hours < 1.0 / 60.0) "—" else {
                val kmh = (distanceMeters / 1000.0) / hours
                "${kmh.toInt()} km/h"
            }
        }

    /**
     * Per-hour trips show elapsed, booked and overtime; per-km trips show distance, duration and
     * average speed.
     */
    val summaryStats: List<Pair<String, String>>
        get() = if (mode == FareMode.PerHour) {
            // Overtime is the elapsed time past the booked hours times LiveTripUiState.HourMs,
            // clamped at zero. Three booked hours and 3 h 20 m elapsed give 20 minutes; at or
            // under the booked time a dash is shown.
            val extraMillis = (elapsedMillis - bookedHours * LiveTripUiState.HourMs).coerceAtLeast(0L)
            listOf(
                "Elapsed" to LiveTripUiState.formatHoursMinutes(elapsedMillis),
                "Booked" to "$bookedHours hours",
                "Extra" to if (extraMillis == 0L) "—" else LiveTripUiState.formatHoursMinutes(extraMillis),
            )
        } else {
            listOf(
                "Distance" to distanceLabel,
                "Duration" to durationLabel,
                "Avg speed" to avgSpeedLabel,
            )
        }

    /**
     * The itemised summary breakdown: the mode's fare lines, quote
     * surcharges, every added charge, GST and the total.
     */
    val summaryRows: List<BreakdownRow>
        get() = buildList {
            // Per-hour layout: the booked package, then overtime, then distance marked as
            // included, because distance is not priced in this mode.
            if (mode == FareMode.PerHour) {
                add(
                    BreakdownRow(
                        "Booked · $bookedHours hours × ${InrFormat.rupees(hourlyRate)}",
                        null,
                        InrFormat.paiseAlways(bookedFarePaise),
                    ),
                )
                // Same overtime span as summaryStats. The amount comes from the quote and shows as
                // a muted dash when the quote has no extra time.
                val extraMillis = (elapsedMillis - bookedHours * LiveTripUiState.HourMs).coerceAtLeast(0L)
                add(
                    BreakdownRow(
                        "Extra time · ${LiveTripUiState.formatHoursMinutes(extraMillis)}",
                        null,
                        if (extraFarePaise == 0L) "—" else InrFormat.paiseAlways(extraFarePaise),
                        mutedValue = extraFarePaise == 0L,
                    ),
                )
                add(BreakdownRow("Distance · $distanceLabel", null, "Included", mutedValue = true))
            } else {
                // Per-km trips get a single distance line priced by tripPortionDistancePaise.
                add(
                    BreakdownRow(
                        "Distance · $distanceLabel × ${InrFormat.rupees(ratePerKm)}",
                        null,
                        InrFormat.paiseAlways(tripPortionDistancePaise),
                    ),
                )
            }
            // Waiting, night and minimum-fare rows from the quote; the list is empty when the
            // quote disagrees with the recorded fare.
            addAll(quoteSurchargeRows())
            // Zero-amount template rows are skipped. A note is appended after a middle dot, the
            // same title form the history lines use.
            charges.filter { it.paise > 0L }.forEach {
                add(BreakdownRow(it.title + if (it.note.isBlank()) "" else " · ${it.note}", null, InrFormat.paiseAlways(it.paise)))
            }
            // The GST row appears only when the amount is positive.
            if (gstPaise > 0L) {
                add(BreakdownRow("GST", null, InrFormat.paiseAlways(gstPaise)))
            }
            // The total row shows totalPaise rather than a sum of the rows above it.
            add(BreakdownRow("Total", null, totalLabel, emphasize = true))
        }

    /** Trip charges without the pass-through tolls, closed by their subtotal. */
    val tripChargeRows: List<BreakdownRow>
        get() = buildList {
            // This list leaves tolls out so that reimbursementRows can show them apart.
            if (mode == FareMode.PerHour) {
                add(
                    BreakdownRow(
                        "Base fare",
                        "$bookedHours hours × ${InrFormat.rupees(hourlyRate)}",
                        InrFormat.paiseAlways(bookedFarePaise),
                    ),
                )
                // The overtime row appears only when the quote has extra time, whereas summaryRows
                // always shows an extra-time row.
                if (extraFarePaise > 0L) {
                    add(BreakdownRow("Overtime", "After the booked hours", InrFormat.paiseAlways(extraFarePaise)))
                }
            } else {
                add(
                    BreakdownRow(
                        "Base fare",
                        "$distanceLabel × ${InrFormat.rupees(ratePerKm)}",
                        InrFormat.paiseAlways(tripPortionDistancePaise),
                    ),
                )
            }
            addAll(quoteSurchargeRows())
            // Tolls are excluded here whatever their amount; a blank note becomes a null detail.
            charges
                .filter { it.kind != ChargeKind.Toll && it.paise > 0L }
                .forEach { charge ->
                    add(
                        BreakdownRow(
                            charge.title,
                            charge.note.ifBlank { null },
                            InrFormat.paiseAlways(charge.paise),
                        ),
                    )
                }
            if (gstPaise > 0L) {
                add(BreakdownRow("GST", null, InrFormat.paiseAlways(gstPaise)))
            }
            // Subtotal is the recorded trip fare plus non-toll charges plus GST. With non-negative
            // toll amounts, it and the reimbursementRows add up to totalPaise: a 47100 subtotal
            // plus a 2000 toll gives 49100.
            add(
                BreakdownRow(
                    "Subtotal",
                    null,
                    InrFormat.paiseAlways(
                        tripFarePaise + charges.filter { it.kind != ChargeKind.Toll }.sumOf { it.paise } + gstPaise,
                    ),
                    emphasize = true,
                ),
            )
        }

    /** Pass-through costs shown separately from the trip charges. */
    val reimbursementRows: List<BreakdownRow>
        get() = charges
            .filter { it.kind == ChargeKind.Toll && it.paise > 0L }
            .map {
                // A toll with a blank note gets the default pass-through detail text.
                BreakdownRow(
                    label = it.title,
                    detail = it.note.ifBlank { "Passed through at cost" },
                    value = InrFormat.paiseAlways(it.paise),
                )
            }

    /**
     * The invoice's itemised lines — base fare, quote surcharges, every
     * added charge and GST.
     */
    val invoiceItems: List<BreakdownRow>
        get() = buildList {
            // Same base-fare layout as tripChargeRows, but every charge with an amount is listed,
            // tolls included, and there is no subtotal or total row.
            if (mode == FareMode.PerHour) {
                add(
                    BreakdownRow(
                        label = "Base fare",
                        detail = "$bookedHours hours × ${InrFormat.rupees(hourlyRate)}",
                        value = InrFormat.paiseAlways(bookedFarePaise),
                    ),
                )
                if (extraFarePaise > 0L) {
                    add(BreakdownRow("Overtime", "After the booked hours", InrFormat.paiseAlways(extraFarePaise)))
                }
            } else {
                add(
                    BreakdownRow(
                        label = "Base fare",
                        detail = "$distanceLabel × ${InrFormat.rupees(ratePerKm)}",
                        value = InrFormat.paiseAlways(tripPortionDistancePaise),
                    ),
                )
            }
            addAll(quoteSurchargeRows())
            charges.filter { it.paise > 0L }.forEach {
                add(
                    BreakdownRow(
                        label = it.title,
                        detail = it.note.ifBlank { null },
                        value = InrFormat.paiseAlways(it.paise),
                    ),
                )
            }
            if (gstPaise > 0L) {
                add(BreakdownRow("GST", null, InrFormat.paiseAlways(gstPaise)))
            }
        }

    /**
     * Shared by summaryRows, tripChargeRows and invoiceItems.
     */
    private fun quoteSurchargeRows(): List<BreakdownRow> {
        // Surcharge rows are shown only when the quote's trip fare equals the recorded one.
        // Otherwise the quote's parts do not add up to the fare on the base line, and no rows are
        // added.
        if (fareQuote.tripFarePaise != tripFarePaise) return emptyList()
        return buildList {
            // The waiting detail shows the pause clock, while the amount is the quote's.
            if (fareQuote.waitingPaise > 0L) {
                add(
                    BreakdownRow(
                        "Waiting",
                        LiveTripUiState.formatHoursMinutes(pauseMillis),
                        InrFormat.paiseAlways(fareQuote.waitingPaise),
                    ),
                )
            }
            if (fareQuote.nightPaise > 0L) {
                add(BreakdownRow("Night charge", null, InrFormat.paiseAlways(fareQuote.nightPaise)))
            }
            if (fareQuote.minimumAppliedPaise > 0L) {
                add(
                    BreakdownRow(
                        "Minimum fare",
                        null,
                        InrFormat.paiseAlways(fareQuote.minimumAppliedPaise),
                    ),
                )
            }
        }
    }

    /**
     * Both labels feed invoiceFacts, split by mode.
     */
    val bookingTypeLabel: String
        get() = if (mode == FareMode.PerHour) "Hourly package" else "Point to point"
    val packageLabel: String
        get() = if (mode == FareMode.PerHour) "$bookedHours hours" else "Metered"
    /** Trip date from the start time, as "d MMM yyyy". */
    val tripDateLabel: String
        get() = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.UK)
            .format(Instant.ofEpochMilli(startedAtMillis).atZone(zone))

    /** Invoice detail rows. */
    val invoiceFacts: List<Pair<String, String>>
        get() = listOf(
            "Booking type" to bookingTypeLabel,
            "Car type" to listOf(vehicle.body, vehicle.plate).filter { it.isNotBlank() }.joinToString(" · ").ifBlank { "—" },
            "Trip date" to tripDateLabel,
            "Trip start" to pickupTime,
            "Trip end" to dropTime,
            "Package" to packageLabel,
            "Distance" to distanceLabel,
            "Duration" to durationLabel,
        )

    /** Stable once issued; shared by the visible number and exported filenames. */
    val invoiceNumber: String
        get() = issuedNumber ?: run {
            // Until a number is issued, it is the invoice prefix plus the end date's month and day
            // as four digits. Once issuedNumber is set, it always takes precedence, so the number
            // stays fixed.
            val completed = Instant.ofEpochMilli(endedAtMillis).atZone(zone).toLocalDate()
            "$invoicePrefix${DateTimeFormatter.ofPattern("MMdd").format(completed)}"
        }

    /** Issue date — the trip's end date. */
    val invoiceDateLabel: String
        get() = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.UK)
            .format(Instant.ofEpochMilli(endedAtMillis).atZone(zone))

    /**
     * Slashes are turned into dashes so the number can serve as a filename, for example "AB/12"
     * gives "AB-12.pdf".
     */
    val pdfFileName: String
        get() = invoiceNumber.replace('/', '-') + ".pdf"

    // ---- CTAs -----------------------------------------------------------

    val primarySummaryCta: String
        get() = if (invoiceLocked) "Renew plan · from ₹199/mo" else "Add charges and invoice"

    /**
     * Both summary CTAs switch their wording on invoiceLocked.
     */
    val secondarySummaryCta: String
        get() = if (invoiceLocked) "Keep trip, decide later" else "Save to history"

    val reviewFareCta: String
        get() = "Review fare · $totalLabel"

    // ---- history item ---------------------------------------------------

    /** History row for this trip: the base fare line followed by every added charge. */
    fun toHistoryItem(invoiced: Boolean): TripListItem {
        // The month bucket is the end date in the system default zone.
        val completed = Instant.ofEpochMilli(endedAtMillis).atZone(zone).toLocalDate()
        val modeLabel = if (mode == FareMode.PerHour) "hourly" else "per-km"
        // The first line is always the recorded trip fare. For hourly trips its label carries "N h
        // booked", which fromTrip parses back into bookedHours.
        val lines = buildList {
            add(
                TripFareLine(
                    if (mode == FareMode.PerHour) "Hourly · $bookedHours h booked" else "Base + distance",
                    tripFarePaise,
                ),
            )
            // Zero-amount template charges are dropped. Title and note are joined by " · ", which
            // fromTrip splits again when it rebuilds the charges.
            charges.filter { it.paise > 0L }.forEach { charge ->
                add(TripFareLine(charge.title + if (charge.note.isBlank()) "" else " · ${charge.note}", charge.paise))
            }
        }
        // farePaise stores totalPaise, GST included. The short pickup and drop keep only the text
        // before the first comma, the full strings go in pickupFull and dropFull, and the section
        // is always "Today".
        return TripListItem(
            id = historyId,
            pickup = pickup.substringBefore(',').trim(),
            drop = drop.substringBefore(',').trim(),
            meta = "$dropTime · $distanceLabel · $modeLabel",
            farePaise = totalPaise,
            invoiced = invoiced,
            mode = if (mode == FareMode.PerHour) TripFareMode.Hourly else TripFareMode.PerKm,
            section = "Today",
            month = YearMonth.from(completed),
            pickupFull = pickup,
            dropFull = drop,
            pickedUpLabel = "$pickupLabel $pickupTime",
            droppedLabel = "$dropLabel $dropTime",
            mapChip = if (mode == FareMode.PerHour) "$bookedHours h · hourly" else "$distanceLabel · $durationSpoken",
            lines = lines,
        )
    }

    /** "Karol Bagh → Paharganj" — short pickup and drop places. */
    val routeShort: String
        get() = run {
            // Cuts at the first comma, then at the first middle dot: "Karol Bagh, New Delhi"
            // becomes "Karol Bagh".
            val from = pickup.substringBefore(',').substringBefore('·').trim()
            val to = drop.substringBefore(',').substringBefore('·').trim()
            "$from → $to"
        }

    /** Drop place followed by the customer — the history row title. */
    val historyTitle: String
        get() = run {
            // Same cut as routeShort, applied to the drop only.
            val place = drop.substringBefore(',').substringBefore('·').trim()
            "$place · $customer"
        }

    /**
     * Distance portion of a per-km fare: the quote's distance amount while the
     * quote matches the recorded trip fare, otherwise the recorded fare itself.
     */
    private val tripPortionDistancePaise: Long
        get() = if (fareQuote.tripFarePaise == tripFarePaise) fareQuote.distancePaise else tripFarePaise

    /**
     * Maps each kind to a lowercase type string for FareEngine. The last argument is false only
     * for tolls.
     */
    private fun ChargeLine.toExtra(): FareExtra {
        val type = when (kind) {
            ChargeKind.Toll -> "toll"
            ChargeKind.Parking -> "parking"
            ChargeKind.Waiting -> "waiting"
            ChargeKind.Night -> "night"
            ChargeKind.ExtraStop -> "extra_stop"
            ChargeKind.Custom -> "custom"
        }
        return FareExtra(type, paise, kind != ChargeKind.Toll)
    }

    companion object {
        /**
         * The zone is read on every access, so all dates and the night check follow the device's
         * current default zone.
         */
        private val zone: ZoneId get() = ZoneId.systemDefault()

        /**
         * Builds the state at stop. Rates, clocks, distance and fare come from the live trip,
         * pickup from the start screen, and business details from the account. The end time is
         * now, and the drop is a fixed placeholder text.
         */
        fun from(
            live: LiveTripUiState,
            start: StartTripUiState,
            account: AccountUiState,
            invoiceLocked: Boolean = false,
            now: Long = System.currentTimeMillis(),
        ): FareSettlementUiState {
            // The stop-time trip fare is the base. The waiting note reflects the
            // pause clock, the night note the trip-start or stop time; every
            // template charge opens at zero for the driver to fill.
            val waitingNote = if (live.waitingChargeOn && live.pauseMillis > 0L) {
                "Paused ${LiveTripUiState.formatHoursMinutes(live.pauseMillis)}"
            } else {
                "Add minutes if you waited"
            }
            // Both the trip start and now are checked, so a trip that began before 11 PM but
            // stopped after it still gets the night wording.
            val nightNote = if (isNight(live.startedAtMillis) || isNight(now)) {
                "Trip ran after 11 PM"
            } else {
                "Applies after 11 PM"
            }
            // Five template charges, all at zero, in this display order.
            val template = listOf(
                ChargeLine("toll", ChargeKind.Toll, "Toll", "Plaza name or FASTag", 0),
                ChargeLine("parking", ChargeKind.Parking, "Parking", "Airport short stay", 0),
                ChargeLine("waiting", ChargeKind.Waiting, "Waiting", waitingNote, 0),
                ChargeLine("night", ChargeKind.Night, "Night charge", nightNote, 0),
                ChargeLine("stop", ChargeKind.ExtraStop, "Extra stop", "Charged per additional pickup", 0),
            )
            // Real recorded tolls first; the plaza-name template only fills in
            // when no tolls were collected.
            val liveToll = live.tolls.map { ChargeLine(it.id, ChargeKind.Toll, it.plaza, it.note, it.paise) }
            // Recorded tolls replace only the toll template and the other four stay, so two
            // recorded tolls give six lines.
            val charges = if (liveToll.isEmpty()) template else liveToll + template.filter { it.kind != ChargeKind.Toll }

            // endedAtMillis is now, independent of start plus elapsed, which is the end time the
            // quote uses.
            return FareSettlementUiState(
                mode = live.mode,
                ratePerKm = live.ratePerKm,
                hourlyRate = live.hourlyRate,
                bookedHours = live.bookedHours,
                customer = live.customer,
                vehicle = live.vehicle,
                pickup = start.startingPoint,
                drop = "Trip end",
                startedAtMillis = live.startedAtMillis,
                endedAtMillis = now,
                elapsedMillis = live.elapsedMillis,
                pauseMillis = live.pauseMillis,
                distanceMeters = live.distanceMeters,
                tripFarePaise = live.farePaise,
                waitingChargeOn = live.waitingChargeOn,
                invoiceLocked = invoiceLocked,
                planExpiredLabel = "Your plan expired",
                charges = charges,
                driverName = account.legalName,
                city = account.city,
                gstin = account.gstin,
                // A blank business name falls back to the app name.
                businessName = account.businessName.ifBlank { "Farewala" },
                invoicePrefix = account.invoicePrefix,
                email = account.email,
                historyId = live.tripId,
            )
        }

        /**
         * Settlement from a history trip: rebuild the charge rows from the
         * recorded lines and make every field editable.
         */
        fun fromTrip(item: TripListItem, account: AccountUiState): FareSettlementUiState {
            // item.lines[0] is the base fare; the recorded charges are the rest.
            val recorded = item.lines.drop(1)
            // The base fare line is the recorded trip fare. The stored total also holds the GST,
            // which the settlement adds again from its quote; it stands in only without lines.
            val tripPaise = item.lines.firstOrNull()?.paise ?: item.farePaise
            // Rebuilds one charge per recorded line with a "hist-" index id; the kind is guessed
            // from the label text, ignoring case.
            val charges = recorded.mapIndexed { i, line ->
                val kind = when {
                    // "toll" is tested before "wait", so a label containing both words becomes a
                    // toll.
                    line.label.contains("toll", true) -> ChargeKind.Toll
                    line.label.contains("wait", true) -> ChargeKind.Waiting
                    else -> ChargeKind.Custom
                }
                // The title is the text before " ·" and the note the text after, or empty when
                // there is no separator; "Toll · Plaza A" at 6500 gives title "Toll" and note
                // "Plaza A".
                ChargeLine("hist-$i", kind, line.label.substringBefore(" ·").trim(), line.label.substringAfter(" ·", "").trim(), line.paise)
            }.let { mapped ->
                val template = listOf(
                    ChargeLine("toll", ChargeKind.Toll, "Toll", "Plaza name or FASTag", 0),
                    ChargeLine("parking", ChargeKind.Parking, "Parking", "Airport short stay", 0),
                    ChargeLine("waiting", ChargeKind.Waiting, "Waiting", "Add minutes if you waited", 0),
                    ChargeLine("night", ChargeKind.Night, "Night charge", "Applies after 11 PM", 0),
                    ChargeLine("stop", ChargeKind.ExtraStop, "Extra stop", "Charged per additional pickup", 0),
                )
                // A template row is added only when no rebuilt row has its kind, so a recorded
                // toll suppresses the empty toll template; rebuilt custom rows suppress nothing.
                mapped + template.filter { t -> mapped.none { it.kind == t.kind && t.kind != ChargeKind.Custom } }
            }
            // A history trip keeps no start time or duration, so both are rebuilt from now: 34
            // minutes, or the booked hours of an hourly trip, read from its base fare line
            // ("Hourly · 3 h booked"; 4 when the line does not say).
            val now = System.currentTimeMillis()
            val mode = if (item.mode == TripFareMode.Hourly) FareMode.PerHour else FareMode.PerKm
            // Reads the hours from a base label such as "Hourly · 3 h booked", giving 3; falls
            // back to 4 when there is no match or no lines.
            val bookedHours = Regex("""(\d+) h booked""").find(item.lines.firstOrNull()?.label.orEmpty())?.groupValues?.get(1)?.toIntOrNull() ?: 4
            // Hourly trips get exactly the booked span, so no overtime is derived; per-km trips
            // get 34 minutes.
            val elapsedMillis = if (item.mode == TripFareMode.Hourly) bookedHours * LiveTripUiState.HourMs else 34 * 60_000L
            // Customer, pause, waiting flag and lock are fixed defaults, and the start time is set
            // back from now by the rebuilt elapsed span.
            return FareSettlementUiState(
                mode = mode,
                ratePerKm = account.perKmRupees,
                hourlyRate = account.hourlyRupees,
                bookedHours = bookedHours,
                customer = "Walk-in",
                vehicle = VehicleOption(account.vehicleBody, account.vehiclePlate),
                pickup = item.pickupFull,
                drop = item.dropFull,
                startedAtMillis = now - elapsedMillis,
                endedAtMillis = now,
                elapsedMillis = elapsedMillis,
                pauseMillis = 0L,
                distanceMeters = item.billedMeters.toLong(),
                tripFarePaise = tripPaise,
                waitingChargeOn = false,
                invoiceLocked = false,
                planExpiredLabel = "Your plan expired",
                charges = charges,
                driverName = account.legalName,
                city = account.city,
                gstin = account.gstin,
                businessName = account.businessName.ifBlank { "Farewala" },
                invoicePrefix = account.invoicePrefix,
                email = account.email,
                historyId = item.id,
            )
        }

        /**
         * Parses a rupee amount into paise on integers only. Accepts "420",
         * "420.5"/"420.50"; blank → 0; rejects negatives and garbage.
         */
        fun parseRupeesToPaise(raw: String): Long? {
            // Strips a rupee sign, thousands commas and spaces: "₹1,234.5" becomes "1234.5".
            val cleaned = raw.trim().removePrefix("₹").replace(",", "").replace(" ", "")
            // Blank input means zero, not a parse failure.
            if (cleaned.isEmpty()) return 0L
            val parts = cleaned.split('.')
            // An empty or non-numeric whole part, as in "." or "abc", returns null.
            val rupees = parts[0].toLongOrNull() ?: return null
            // A leading minus parses as a negative Long and is rejected here.
            if (rupees < 0) return null
            // One fraction digit means tenths ("420.5" gives 50); two or more keep only the first
            // two, so "420.567" gives 56 without rounding.
            val frac = when {
                parts.size == 1 -> 0
                parts[1].isEmpty() -> 0
                parts[1].length == 1 -> (parts[1].toIntOrNull() ?: return null) * 10
                else -> parts[1].take(2).padEnd(2, '0').toIntOrNull() ?: return null
            }
            // Catches a signed fraction that toIntOrNull accepts, such as "5.-1".
            if (frac !in 0..99) return null
            // For example, 1234 rupees and 50 paise give 123450.
            return rupees * 100L + frac
        }

        fun isNight(millis: Long): Boolean {
            val hour = Instant.ofEpochMilli(millis).atZone(zone).hour
            // Night runs from 23:00 through 04:59 local time: 23:30 is night, 05:00 is not.
            return hour >= 23 || hour < 5
        }

        /** "2h 10m" / "2h" / "25 min". */
        fun spokenDuration(millis: Long): String {
            // Rounds down to whole minutes and clamps negatives to zero: 4_080_000 ms is 68 min,
            // giving "1h 8m"; 7_200_000 gives "2h"; 59_999 gives "0 min".
            val minutes = (millis / 60_000).coerceAtLeast(0)
            val h = minutes / 60
            val m = minutes % 60
            return when {
                h > 0 && m > 0 -> "${h}h ${m}m"
                h > 0 -> "${h}h"
                else -> "$m min"
            }
        }
    }
}
