package `in`.alvedex.ui.account

/**
 * One row in the currency list.
 */
data class CurrencyOption(
    val code: String,
    val symbol: String,
    val name: String,
    val region: String,
) {
    /**
     * For code "INR" and symbol "₹" this gives "INR · ₹".
     */
    val rowTitle: String get() = "$code · $symbol"
    val rowSubtitle: String get() = "$name · $region"
}
