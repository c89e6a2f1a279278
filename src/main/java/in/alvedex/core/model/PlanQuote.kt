package `in`.alvedex.core.model

import `in`.alvedex.core.money.InrFormat
import java.time.LocalDate

/**
 * Base plus GST is expected to equal the total, e.g. 634 + 113 = 747, but nothing here enforces
 * it.
 */
data class PlanQuote(
    val interval: PlanInterval,
    /** Grand total charged (rupees). */
    val totalRupees: Long,
    /** Pre-tax base (rupees). */
    val baseRupees: Long,
    val gstRupees: Long,
    val monthlyEffectiveRupees: Long? = null,
    val saveRupees: Long? = null,
) {
    val name: String get() = "$intervalLabel plan"
    val intervalLabel: String
        get() = when (interval) {
            PlanInterval.Yearly -> "Yearly"
            PlanInterval.Quarterly -> "Quarterly"
            PlanInterval.Monthly -> "Monthly"
        }
    val billedCaption: String
        get() = when (interval) {
            PlanInterval.Yearly, PlanInterval.Quarterly ->
                "${InrFormat.rupees(monthlyEffectiveRupees ?: 0)}/month, billed once"
            PlanInterval.Monthly -> "Billed every month"
        }
    val totalLabel: String get() = InrFormat.rupees(totalRupees)
    val saveLabel: String? get() = saveRupees?.let { "save ${InrFormat.rupees(it)}" }
    val dueHint: String? get() = monthlyEffectiveRupees?.let { "${InrFormat.rupees(it)}/mo effective" }

    /** The price line shown on a plan row, per billing period. */
    val priceCaption: String
        get() = when (interval) {
            // When saveRupees is null, a yearly or quarterly row shows an empty string.
            PlanInterval.Yearly, PlanInterval.Quarterly -> saveLabel ?: ""
            PlanInterval.Monthly -> "per month"
        }

    /** Whole months this plan covers: 1 / 3 / 12. */
    val months: Int
        get() = when (interval) {
            PlanInterval.Yearly -> 12
            PlanInterval.Quarterly -> 3
            PlanInterval.Monthly -> 1
        }

    /** When a subscription started [today] on this plan renews, derived from its period. */
    fun renewsOn(today: LocalDate): LocalDate = today.plusMonths(months.toLong())

    /** The "period" line on an active plan, e.g. "3 months · renews 31 Dec 2026". */
    fun periodCaption(today: LocalDate): String {
        val until = FwDates.dayMonthYear(renewsOn(today))
        // Monthly gets the singular form, "1 month".
        val unit = if (months == 1) "1 month" else "$months months"
        return "$unit · renews $until"
    }
}
