/*
 * Holds one rate card as a kotlinx-serialization data class; amounts are whole Int values in
 * paise, and night boundaries are minute-of-day Int counts.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RateCardDto(
    val mode: String,
    val ratePerKmPaise: Int,
    val hourlyRatePaise: Int,
    val bookedHours: Int,
    val extraBlockMinutes: Int,
    val waitingPaisePerMinute: Int,
    val nightStartMinuteOfDay: Int,
    val nightEndMinuteOfDay: Int,
    val nightSurchargeBps: Int,
    val minimumFarePaise: Int,
    val gstBps: Int,
)
