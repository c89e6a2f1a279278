package `in`.alvedex.core.fare

/**
 * One extra charge item on a trip, such as a toll. Extras marked [taxable] join the GST base.
 */
data class FareExtra(val kind: String, val paise: Long, val taxable: Boolean)
