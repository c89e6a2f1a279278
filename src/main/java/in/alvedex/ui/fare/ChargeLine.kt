/*
 * Pairs a ChargeKind with text and an amount stored as whole paise in a Long, so 12.50 rupees is
 * 1250.
 */
package `in`.alvedex.ui.fare

data class ChargeLine(
    val id: String,
    val kind: ChargeKind,
    val title: String,
    val note: String,
    val paise: Long,
)
