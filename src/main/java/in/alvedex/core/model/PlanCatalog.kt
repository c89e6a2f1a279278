/*
 * Holds fixed rupee quotes for each billing interval, found by interval through quote, plus
 * seven-day trial and grace lengths and a helper that splits a GST-inclusive total.
 */
package `in`.alvedex.core.model

// MARK: - Plans (rupees as Long)

object PlanCatalog {
    val yearly = PlanQuote(PlanInterval.Yearly, 2388, 2024, 364, 199, 1200)
    val quarterly = PlanQuote(PlanInterval.Quarterly, 747, 634, 113, 249, 150)
    val monthly = PlanQuote(PlanInterval.Monthly, 299, 253, 46)

    const val TrialDays = 7
    const val GraceDays = 7

    fun quote(interval: PlanInterval): PlanQuote = when (interval) {
        PlanInterval.Yearly -> yearly
        PlanInterval.Quarterly -> quarterly
        PlanInterval.Monthly -> monthly
    }

    fun all(): List<PlanQuote> = listOf(yearly, quarterly, monthly)

    /** 18% GST split of a GST-inclusive total: (base, gst). */
    fun gstSplit(totalRupees: Long): Pair<Long, Long> {
        // Integer division truncates, so the rounding remainder goes to the base; for example 2388
        // gives 364 GST and a 2024 base.
        val gst = (totalRupees * 18) / 118
        return (totalRupees - gst) to gst
    }
}
