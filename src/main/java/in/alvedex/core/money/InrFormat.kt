package `in`.alvedex.core.money

import kotlin.math.abs

/** Indian-rupee amounts as shown to drivers and riders: ₹ sign and Indian digit grouping (1,23,456). */
object InrFormat {
    /** Whole rupees: ₹1,250. */
    fun rupees(value: Long): String = (if (value < 0) "-₹" else "₹") + group(abs(value))

    fun rupees(value: Int): String = rupees(value.toLong())

    /** Paise as rupees, with the paise shown only when there are any: ₹1,250 or ₹1,250.50. */
    fun paise(paise: Long): String =
        if (paise % 100 == 0L) rupees(paise / 100) else paiseAlways(paise)

    /** Paise as rupees, always with two decimals: ₹1,250.00. */
    fun paiseAlways(paise: Long): String {
        val a = abs(paise)
        return (if (paise < 0) "-₹" else "₹") + group(a / 100) + "." + (a % 100).toString().padStart(2, '0')
    }

    /** A change in rupees with its sign: +₹120, −₹45, ₹0. */
    fun signedRupees(delta: Long): String = when {
        delta > 0 -> "+₹" + group(delta)
        delta < 0 -> "−₹" + group(-delta)
        else -> "₹0"
    }

    fun signedRupees(delta: Int): String = signedRupees(delta.toLong())

    /** Last three digits, then groups of two. */
    private fun group(n: Long): String {
        val s = n.toString()
        if (s.length <= 3) return s
        val head = s.dropLast(3)
        return head.reversed().chunked(2).joinToString(",").reversed() + "," + s.takeLast(3)
    }
}
