/*
 * Holds one display row as text: a label, an optional detail, a value, and two style flags that
 * default to false.
 */
package `in`.alvedex.ui.fare

data class BreakdownRow(
    val label: String,
    val detail: String? = null,
    val value: String,
    val emphasize: Boolean = false,
    val mutedValue: Boolean = false,
)
