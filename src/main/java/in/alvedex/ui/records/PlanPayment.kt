package `in`.alvedex.ui.records

/** One row of a plan's payment history. */
data class PlanPayment(
    val date: String,
    val method: String,
    val amount: String,
)
