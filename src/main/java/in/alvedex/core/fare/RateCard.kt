package `in`.alvedex.core.fare

/**
 * Lightweight driver-owned rate card model.
 *
 * Money fields are in PAISE (Long). Multipliers are in BPS (basis points, 10000 = 1.0×).
 * Times are minute-of-day (0..1439).
 */
data class RateCard(
    val mode: FareCardMode,
    /** Per-km mode: rate charged per kilometre. */
    val ratePerKmPaise: Long,
    /** Hourly mode: rate charged per hour of booking. */
    val hourlyRatePaise: Long,
    /** Hourly mode: number of booked hours. */
    val bookedHours: Int,
    /** Hourly mode: size of each extra-time block in minutes. */
    val extraBlockMinutes: Int,
    /** Waiting charge per minute. */
    val waitingPaisePerMinute: Long,
    /** Minute-of-day when night rate surcharge starts. */
    val nightStartMinuteOfDay: Int,
    /** Minute-of-day when night rate surcharge ends. */
    val nightEndMinuteOfDay: Int,
    /** Night surcharge in BPS (0 = no night surcharge). */
    val nightSurchargeBps: Int,
    /** Minimum fare guarantee. */
    val minimumFarePaise: Long,
    /** Goods and Services Tax rate in BPS. */
    val gstBps: Int,
) {
    companion object {
        /**
         * 200 paise is ₹2 per minute.
         */
        const val WaitingPaisePerMinuteDefault = 200L
        /** 23:00 expressed as minute-of-day. */
        const val NightStartMinuteDefault = 23 * 60
        /** 05:00 expressed as minute-of-day. */
        const val NightEndMinuteDefault = 5 * 60
        /** Default extra-time block size in minutes in hourly mode. */
        const val ExtraBlockMinutesDefault = 30
        /** India Standard Time. */
        const val TimeZoneDefault = "Asia/Kolkata"

        /**
         * Build a lightweight rate card from operator trip-start selections. Rate inputs are
         * in rupees and converted to paise. Negative inputs are coerced to 0.
         */
        fun lockedAtStart(
            perKm: Boolean,
            ratePerKmRupees: Long,
            hourlyRateRupees: Long,
            bookedHours: Int,
            waitingPaisePerMinute: Long = WaitingPaisePerMinuteDefault,
            nightSurchargeBps: Int = 0,
            minimumFarePaise: Long = 0L,
            gstBps: Int = 0,
        ): RateCard {
            // Both rates are converted and stored whichever mode is chosen.
            val mode = if (perKm) FareCardMode.PerKm else FareCardMode.PerHour
            // Clamping happens before the ×100 scaling, so a negative rupee rate becomes 0 paise.
            // For example, 12 rupees becomes 1200 paise.
            val ratePerKmPaise = ratePerKmRupees.coerceAtLeast(0L) * 100L
            val hourlyRatePaise = hourlyRateRupees.coerceAtLeast(0L) * 100L
            val bookedHoursSafe = bookedHours.coerceAtLeast(0)
            // The waiting rate is already in paise, so it is clamped but not scaled.
            val waitingSafe = waitingPaisePerMinute.coerceAtLeast(0L)
            val nightBpsSafe = nightSurchargeBps.coerceAtLeast(0)
            val minimumSafe = minimumFarePaise.coerceAtLeast(0L)
            // BPS values are clamped only from below, with no upper cap. For example, 1800 means
            // 18%.
            val gstSafe = gstBps.coerceAtLeast(0)
            // The night window and extra-time block size are always the defaults here, never
            // caller-chosen. The 23:00–05:00 window crosses midnight, so its start is greater than
            // its end.
            return RateCard(
                mode = mode,
                ratePerKmPaise = ratePerKmPaise,
                hourlyRatePaise = hourlyRatePaise,
                bookedHours = bookedHoursSafe,
                extraBlockMinutes = ExtraBlockMinutesDefault,
                waitingPaisePerMinute = waitingSafe,
                nightStartMinuteOfDay = NightStartMinuteDefault,
                nightEndMinuteOfDay = NightEndMinuteDefault,
                nightSurchargeBps = nightBpsSafe,
                minimumFarePaise = minimumSafe,
                gstBps = gstSafe,
            )
        }
    }
}
