/*
 * Holds fixed sample history for the Trips screen preview. The first list is of repository-level
 * HistoryTrip rows, and the second is of already-mapped TripListItem rows. Amounts are in paise
 * and distances in metres, matching the text in each meta string.
 */
package `in`.alvedex.ui.trips

import `in`.alvedex.core.data.HistoryLine
import `in`.alvedex.core.data.HistoryTrip
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId

/** Fixed sample history for the Trips preview: two saved trips in July 2026 and one row just settled. */
internal object PreviewData {
    /**
     * Uses the system default zone, so the epoch values shift with the device's zone. The literal
     * time strings in meta stay the same.
     */
    private fun at(day: Int, hour: Int, minute: Int): Long =
        LocalDateTime.of(2026, 7, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Positional arguments, amounts in paise. In the first trip the lines sum to the fare: 48_650
     * + 4_200 = 52_850. Its 34-minute elapsed time matches pickup at 9:12 and drop at 9:46. The
     * second is an hourly trip with 0 billed metres and 4 h elapsed, from 14:40 to 18:40. Only the
     * first sets an invoiceNumber.
     */
    val trips: List<HistoryTrip> = listOf(
        HistoryTrip(
            "5d0f7c8e-1a2b-4c3d-9e8f-0a1b2c3d4e5f", "Indiranagar, Bengaluru", "Airport T1, Bengaluru",
            "Indiranagar 100 Ft Road", "Kempegowda Airport T1", "9:46 AM · 12.4 km · per-km",
            52_850L, true, "per_km", 12_400.0, at(26, 9, 12), at(26, 9, 46), 34 * 60_000L, 0L,
            "Asha", "Sedan", "KA-01-AB-1234", "Picked up 9:12 AM", "Dropped 9:46 AM", "12.4 km · 34 min",
            listOf(HistoryLine("Base + distance", 48_650L), HistoryLine("Toll · Electronic City", 4_200L)),
            invoiceNumber = "FW-0007",
        ),
        HistoryTrip(
            "7a9b1c2d-3e4f-4a5b-8c6d-7e8f9a0b1c2d", "Whitefield", "Koramangala",
            "Whitefield Main Road", "Koramangala 5th Block", "6:40 PM · 4 h · hourly",
            21_350L, false, "hourly", 0.0, at(24, 14, 40), at(24, 18, 40), 4 * 3_600_000L, 0L,
            "Walk-in", "Sedan", "KA-01-AB-1234", "Started 2:40 PM", "Released 6:40 PM", "4 h · hourly",
            listOf(HistoryLine("Hourly · 4 h booked", 21_350L)),
        ),
    )

    /**
     * A single uninvoiced per-km row in the "Today" section. Its billedMeters of 18_700 agrees
     * with the 18.7 km in meta.
     */
    val lineItems: List<TripListItem> = listOf(
        TripListItem(
            id = "preview-settled",
            pickup = "Jayanagar",
            drop = "Electronic City",
            meta = "8:30 PM · 18.7 km · per-km",
            farePaise = 70_400L,
            invoiced = false,
            mode = TripFareMode.PerKm,
            section = "Today",
            month = YearMonth.of(2026, 7),
            billedMeters = 18_700.0,
        ),
    )
}
