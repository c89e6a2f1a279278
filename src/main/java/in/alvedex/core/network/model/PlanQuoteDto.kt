/*
 * Serializable plan price quote in whole rupees, with base and GST amounts and months covered.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be absent from the JSON and still decode.
 */
@Serializable
data class PlanQuoteDto(
  val interval: String,
  val totalRupees: Int,
  val baseRupees: Int,
  val gstRupees: Int,
  val monthlyEffectiveRupees: Int? = null,
  val saveRupees: Int? = null,
  val months: Int,
)
