/*
 * Converts a fare-settlement UI state into the request body for issuing an invoice. It first
 * builds a rate card from the state's mode, rates, booked hours and GSTIN, then copies that card's
 * paise and bps fields into the wire card. The trip figures go into the trip input, and the priced
 * charge lines become invoice lines. Letterhead and customer fields are sent with fallbacks where
 * they are blank.
 */
package `in`.alvedex.ui.live

import `in`.alvedex.core.fare.FareCardMode
import `in`.alvedex.core.fare.RateCard
import `in`.alvedex.core.network.model.FareTripInputDto
import `in`.alvedex.core.network.model.InvoiceLetterheadDto
import `in`.alvedex.core.network.model.InvoiceLineRequestDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import `in`.alvedex.core.network.model.RateCardDto
import `in`.alvedex.ui.fare.ChargeKind
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.start.FareMode

/**
 * Maps the locked ledger on the wire shapes the backend expects. Charge kinds
 * are sent as fixed lowercase code strings rather than the enum-constant names.
 */
internal fun FareSettlementUiState.toIssueRequest(
    email: String?,
    sendEmail: Boolean,
    currency: String,
): IssueInvoiceRequestDto {
    // The fare mode reaches the card only as a boolean. The card's mode is mapped back to a string
    // below, so any mode other than PerKm is sent as "per_hour". For example, a GSTIN of "29ABC…"
    // gives gstBps 1,800, while a blank or whitespace-only GSTIN gives 0.
    val card = RateCard.lockedAtStart(
        perKm = mode == FareMode.PerKm,
        ratePerKmRupees = ratePerKm,
        hourlyRateRupees = hourlyRate,
        bookedHours = bookedHours,
        gstBps = if (gstin.isBlank()) 0 else 1_800, // GSTIN present → GST bill → 18%
    )
    // Charge lines with zero or negative paise are left out. Blank notes, the email and the
    // history id become null rather than empty strings. sendEmail is true only when asked and the
    // email is non-blank, so sendEmail=true with email "  " sends customerEmail null and sendEmail
    // false.
    return IssueInvoiceRequestDto(
        card = RateCardDto(
            mode = if (card.mode == FareCardMode.PerKm) "per_km" else "per_hour",
            ratePerKmPaise = card.ratePerKmPaise.toInt(),
            hourlyRatePaise = card.hourlyRatePaise.toInt(),
            bookedHours = card.bookedHours,
            extraBlockMinutes = card.extraBlockMinutes,
            waitingPaisePerMinute = card.waitingPaisePerMinute.toInt(),
            nightStartMinuteOfDay = card.nightStartMinuteOfDay,
            nightEndMinuteOfDay = card.nightEndMinuteOfDay,
            nightSurchargeBps = card.nightSurchargeBps,
            minimumFarePaise = card.minimumFarePaise.toInt(),
            gstBps = card.gstBps,
        ),
        input = FareTripInputDto(
            billedMeters = distanceMeters.toInt(),
            elapsedMs = elapsedMillis.toInt(),
            pauseMs = pauseMillis.toInt(),
            waitingChargeOn = waitingChargeOn,
            startedAtEpochMs = startedAtMillis,
            endedAtEpochMs = endedAtMillis,
        ),
        lines = charges
            .filter { it.paise > 0 }
            .map { line ->
                InvoiceLineRequestDto(
                    label = line.title,
                    detail = line.note.ifBlank { null },
                    kind = when (line.kind) {
                        // The codes are lowercase, with multi-word kinds in snake case
                        // ("extra_stop"), matching the card's "per_km"/"per_hour" mode strings.
                        ChargeKind.Toll -> "toll"
                        ChargeKind.Parking -> "parking"
                        ChargeKind.ExtraStop -> "extra_stop"
                        ChargeKind.Waiting -> "waiting"
                        ChargeKind.Night -> "night"
                        ChargeKind.Custom -> "custom"
                    },
                    paise = line.paise.toInt(),
                    // Tolls are never taxable.
                    taxable = line.kind != ChargeKind.Toll,
                )
            },
        letterhead = InvoiceLetterheadDto(
            businessName = businessName.ifBlank { "Farewala" },
            driverName = driverName,
            city = city,
            gstin = gstin,
            vehicleBody = vehicle.body,
            vehiclePlate = vehicle.plate,
            pickup = pickup,
            drop = drop,
        ),
        customerName = customer.ifBlank { "Customer" },
        customerEmail = email?.ifBlank { null },
        sendEmail = sendEmail && email.isNullOrBlank().not(),
        currency = currency,
        prefix = invoicePrefix,
        // Local trip-history id; a blank id is sent as null.
        tripLocalId = historyId.ifBlank { null },
    )
}
