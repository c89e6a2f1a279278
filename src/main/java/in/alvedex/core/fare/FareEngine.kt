package `in`.alvedex.core.fare

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Pure fare calculator; all money is `Long` paise.
 */
object FareEngine {
    private const val MinuteMs = 60_000L
    private const val HourMs = 3_600_000L

    /** 100% in basis points. */
    private const val BpsDenom = 10_000L

    /** GST half-up add: `(taxable * bps + 5000) / 10000`. */
    private const val GstHalfUp = 5_000L

    /** Price one trip's [input] against [card]. */
    fun quote(card: RateCard, input: FareInput): FareQuote {
        // Negative inputs are clamped to zero.
        val billedMeters = input.billedMeters.coerceAtLeast(0L)
        val elapsedMs = input.elapsedMs.coerceAtLeast(0L)
        val pauseMs = input.pauseMs.coerceAtLeast(0L)

        var distancePaise = 0L
        var bookedPaise = 0L
        var extraHoursPaise = 0L
        when (card.mode) {
            FareCardMode.PerKm -> {
                // Rate per km times metres, truncated: 1500 × 2345 / 1000 = 3517 paise.
                distancePaise = card.ratePerKmPaise.coerceAtLeast(0L) * billedMeters / 1000L
            }
            FareCardMode.PerHour -> {
                bookedPaise = card.hourlyRatePaise.coerceAtLeast(0L) * card.bookedHours.coerceAtLeast(0)
                val bookedMs = card.bookedHours.coerceAtLeast(0).toLong() * HourMs
                val extraMs = (elapsedMs - bookedMs).coerceAtLeast(0L)
                // Block length is at least one minute, which keeps the division nonzero.
                val blockMs = card.extraBlockMinutes.coerceAtLeast(1) * MinuteMs
                // Ceiling division, so a partial block bills in full: 31 extra minutes with
                // 15-minute blocks gives 3 blocks.
                val blocks = if (extraMs == 0L) 0L else (extraMs + blockMs - 1L) / blockMs
                // extra_block_rate = hourly_rate / 2.
                val extraBlockPaise = card.hourlyRatePaise.coerceAtLeast(0L) / 2L
                extraHoursPaise = extraBlockPaise * blocks
            }
        }

        // Only whole minutes of pause are billed, so 119 s counts as 1 minute.
        val waitingPaise = if (input.waitingChargeOn) {
            val perMin = card.waitingPaisePerMinute.coerceAtLeast(0L)
            (pauseMs / MinuteMs) * perMin
        } else {
            0L
        }

        val baseFarePaise = distancePaise + bookedPaise + extraHoursPaise
        val nightSurchargePaise = nightSurchargePaise(
            baseFarePaise, elapsedMs, input.startedAtEpochMs, input.endedAtEpochMs,
            input.timeZone, card.nightStartMinuteOfDay, card.nightEndMinuteOfDay,
            card.nightSurchargeBps,
        )

        val preMin = baseFarePaise + waitingPaise + nightSurchargePaise
        val minimumFarePaise = card.minimumFarePaise.coerceAtLeast(0L)
        // The minimum applies to the trip fare before extras, tolls and GST.
        val tripFarePaise = preMin.coerceAtLeast(minimumFarePaise)
        val minimumAppliedPaise = (tripFarePaise - preMin).coerceAtLeast(0L)

        // Tolls are summed apart from other extras; taxable extras join the GST base.
        var tollsPaise = 0L
        var extrasPaise = 0L
        var taxableExtrasPaise = 0L
        for (extra in input.extras) {
            val paise = extra.paise.coerceAtLeast(0L)
            // Exact, case-sensitive match. A toll can still be taxable below.
            if (extra.kind == "toll") {
                tollsPaise += paise
            } else {
                extrasPaise += paise
            }
            if (extra.taxable) {
                taxableExtrasPaise += paise
            }
        }

        val taxableBase = tripFarePaise + taxableExtrasPaise
        // Rounds half up: base 10010 at 500 bps is 500.5, which becomes 501.
        val gstPaise = if (card.gstBps <= 0) {
            0L
        } else {
            (taxableBase * card.gstBps + GstHalfUp) / BpsDenom
        }

        val totalPaise = tripFarePaise + extrasPaise + tollsPaise + gstPaise

        return FareQuote(
            distancePaise,
            bookedPaise,
            extraHoursPaise,
            waitingPaise,
            nightSurchargePaise,
            minimumAppliedPaise,
            tripFarePaise,
            extrasPaise,
            tollsPaise,
            taxableBase,
            gstPaise,
            totalPaise,
        )
    }

    /** Whole milliseconds of the ride in `[startedAtEpochMs, endedAtEpochMs)` that fall in the night window. */
    internal fun nightOverlapMs(
        startedAtEpochMs: Long,
        endedAtEpochMs: Long,
        timeZone: String,
        nightStartMinuteOfDay: Int,
        nightEndMinuteOfDay: Int,
    ): Long {
        if (endedAtEpochMs <= startedAtEpochMs) return 0L
        val s = nightStartMinuteOfDay.mod(1440)
        val e = nightEndMinuteOfDay.mod(1440)
        // Equal start and end means no night window, not a whole day.
        if (s == e) return 0L

        // An unknown zone id falls back to Asia/Kolkata.
        val tz = runCatching { ZoneId.of(timeZone) }.getOrElse { ZoneId.of("Asia/Kolkata") }
        val start = Instant.ofEpochMilli(startedAtEpochMs)
        val end = Instant.ofEpochMilli(endedAtEpochMs)

        // Start a day early so a window that began the previous evening is counted.
        var date = start.atZone(tz).toLocalDate().minusDays(1)
        val lastDate = end.atZone(tz).toLocalDate()
        var total = 0L
        while (!date.isAfter(lastDate)) {
            val winStart = localEpochMs(date, s, tz)
            // A window such as 22:00 to 06:00 ends on the next day.
            val winEnd = if (s < e) {
                localEpochMs(date, e, tz)
            } else {
                localEpochMs(date.plusDays(1), e, tz)
            }
            val from = maxOf(startedAtEpochMs, winStart)
            val to = minOf(endedAtEpochMs, winEnd)
            if (to > from) total += to - from
            date = date.plusDays(1)
        }
        return total
    }

    private fun nightSurchargePaise(
        baseFarePaise: Long,
        elapsedMs: Long,
        startMs: Long,
        endMs: Long,
        zone: String,
        startMinute: Int,
        endMinute: Int,
        surchargeBps: Int,
    ): Long {
        if (baseFarePaise <= 0L || elapsedMs <= 0L || surchargeBps <= 0) return 0L
        val nightMs = nightOverlapMs(startMs, endMs, zone, startMinute, endMinute)
        // A night overlap implies endMs > startMs, so the span below is never zero.
        if (nightMs <= 0L) return 0L
        // Prorates the base by its night share of the ride's wall-clock span, the same clock the
        // overlap is measured on; elapsedMs leaves pauses out, so it would put the share above 1.
        // Base 20000 with half the ride at night at 2500 bps gives 10000 × 2500 / 10000 = 2500.
        val nightFare = baseFarePaise * nightMs / (endMs - startMs)
        return nightFare * surchargeBps.toLong() / BpsDenom
    }

    private fun localEpochMs(date: LocalDate, minute: Int, zone: ZoneId): Long {
        val m = minute.mod(1440)
        return date.atTime(LocalTime.of(m / 60, m % 60)).atZone(zone).toInstant().toEpochMilli()
    }
}
