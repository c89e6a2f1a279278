/*
 * Trip-list filter choices, each with the caption shown for it.
 */
package `in`.alvedex.ui.trips

/** Filter for the trips list. */
enum class TripFilter {
    All, PerKm, Hourly, NotInvoiced;

    /**
     * The when covers every constant, so any new constant needs a caption here to compile.
     */
    val label: String
        get() = when (this) {
            All -> "All"
            PerKm -> "Per-km"
            Hourly -> "Hourly"
            NotInvoiced -> "Not invoiced"
        }
}
