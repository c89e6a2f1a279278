/*
 * Serializable plan catalog with one currency, trial and grace day counts, and a list of plan
 * quotes.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable data class PlanCatalogDto(val currency: String, val trialDays: Int, val graceDays: Int, val plans: List<PlanQuoteDto>)
