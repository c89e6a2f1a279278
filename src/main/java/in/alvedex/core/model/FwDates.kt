package `in`.alvedex.core.model

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Date formatting used across user-facing strings. */
object FwDates {
    /**
     * Locale.US keeps the AM/PM marker in English on any device. The h pattern gives no leading
     * zero, e.g. "9:00 AM".
     */
    private val timeFmt = DateTimeFormatter.ofPattern("h:mm a", Locale.US)
    /**
     * Month names are hard-coded, so they stay English whatever the device locale.
     */
    private val months = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * monthValue runs 1..12, so subtracting 1 indexes the array at 0..11. Output looks like "20
     * Dec", with no zero padding.
     */
    fun dayMonth(date: LocalDate): String = "${date.dayOfMonth} ${months[date.monthValue - 1]}"

    fun dayMonthYear(date: LocalDate): String = "${dayMonth(date)} ${date.year}"

    /**
     * Timestamp like "20 Dec 2026, 9:00 AM" (single space, 12-hour).
     * Use this instead of the 24-hour [DateTimeFormatter.ISO_LOCAL_DATE_TIME] whenever a user-facing
     * date+time is shown.
     */
    fun stamp(time: LocalDateTime): String =
        "${dayMonthYear(time.toLocalDate())}, ${time.format(timeFmt)}"

    /** Time-of-day only, 12-hour, e.g. "9:00 AM". Use when the date is already shown elsewhere. */
    fun timeOnly(time: LocalDateTime): String = time.format(timeFmt)
}
