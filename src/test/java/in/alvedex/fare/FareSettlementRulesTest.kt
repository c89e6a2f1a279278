package `in`.alvedex.fare

import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.fare.ChargeKind
import `in`.alvedex.ui.fare.ChargeLine
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.start.FareMode
import `in`.alvedex.ui.start.VehicleOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The settlement rules the summary, breakdown, invoice and history rest on. */
class FareSettlementRulesTest {

    /** 2 km at ₹20/km (₹40), a ₹65 toll and ₹50 parking. */
    private fun settlement(gstin: String) = FareSettlementUiState(
        mode = FareMode.PerKm, ratePerKm = 20, hourlyRate = 300, bookedHours = 4, customer = "Rider",
        vehicle = VehicleOption("Sedan", "KA-01-AB-1234"), pickup = "Hebbal, Bengaluru", drop = "MG Road, Bengaluru",
        startedAtMillis = 1_760_000_000_000, endedAtMillis = 1_760_001_500_000, elapsedMillis = 1_500_000,
        pauseMillis = 0, distanceMeters = 2_000, tripFarePaise = 4_000, waitingChargeOn = false, invoiceLocked = false,
        planExpiredLabel = "", driverName = "Asha Rao", city = "Bengaluru", gstin = gstin, businessName = "Asha Cabs",
        invoicePrefix = "INV/", email = "",
        charges = listOf(
            ChargeLine("t", ChargeKind.Toll, "Toll", "Hebbal", 6_500),
            ChargeLine("p", ChargeKind.Parking, "Parking", "", 5_000),
            ChargeLine("w", ChargeKind.Waiting, "Waiting", "", 0),
        ),
    )

    @Test
    fun rowsAndTotalsCountGstOnlyWithAGstinAndNeverOnTolls() {
        val taxed = settlement(gstin = "29ABCDE1234F1Z5")
        // GST is 18% of the fare and parking (₹90), the toll passing through untaxed.
        assertEquals(1_620L, taxed.gstPaise)
        assertEquals(4_000L + 6_500 + 5_000 + 1_620, taxed.totalPaise)
        assertEquals(
            listOf("₹40.00", "₹65.00", "₹50.00", "₹16.20", "₹171.20"),
            taxed.summaryRows.map { it.value },
        )
        assertTrue(taxed.summaryRows.last().emphasize && taxed.summaryRows.last().label == "Total")
        // The breakdown keeps the toll apart: the subtotal is the total less the toll.
        assertEquals("₹106.20", taxed.tripChargeRows.last().value)
        assertEquals(listOf("Toll" to "₹65.00"), taxed.reimbursementRows.map { it.label to it.value })
        assertEquals(listOf("Base fare", "Toll", "Parking", "GST"), taxed.invoiceItems.map { it.label })

        val plain = settlement(gstin = "")
        assertEquals(0L, plain.gstPaise)
        assertEquals(15_500L, plain.totalPaise)
        assertTrue(plain.summaryRows.none { it.label == "GST" } && plain.invoiceItems.none { it.label == "GST" })
    }

    @Test
    fun aSavedTripReopenedForInvoicingKeepsItsTotal() {
        val s = settlement(gstin = "29ABCDE1234F1Z5")
        val account = AccountUiState.empty().copy(perKmRupees = 20, gstin = s.gstin, invoicePrefix = "INV/")
        // The history row as it comes back from the store, with the billed distance.
        val saved = s.toHistoryItem(invoiced = false).copy(billedMeters = 2_000.0)
        assertEquals(s.totalPaise, saved.farePaise)
        val reopened = FareSettlementUiState.fromTrip(saved, account)
        // GST is counted once: the trip fare is the base line, not the total that holds the GST.
        assertEquals(4_000L, reopened.tripFarePaise)
        assertEquals(s.totalPaise, reopened.totalPaise)
        assertEquals(listOf("Toll" to 6_500L, "Parking" to 5_000L),
            reopened.charges.filter { it.paise > 0 }.map { it.title to it.paise })

        // An hourly trip booked for 3 hours comes back with 3 hours, ending now: the base fare and
        // the GST on it are those of the saved trip.
        val hourly = s.copy(mode = FareMode.PerHour, bookedHours = 3, elapsedMillis = 3 * 3_600_000L, tripFarePaise = 90_000)
        val back = FareSettlementUiState.fromTrip(hourly.toHistoryItem(invoiced = false), account.copy(hourlyRupees = 300))
        assertEquals(3, back.bookedHours)
        assertEquals(90_000L, back.bookedFarePaise)
        assertEquals(hourly.totalPaise, back.totalPaise)
        assertEquals(back.endedAtMillis, back.startedAtMillis + back.elapsedMillis)
    }
}
