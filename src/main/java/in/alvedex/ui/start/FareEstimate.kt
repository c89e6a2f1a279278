package `in`.alvedex.ui.start

import `in`.alvedex.core.money.InrFormat

/** A rough fare band for the Start screen. */
data class FareEstimate(
    val lowRupees: Long,
    val highRupees: Long,
    val metaTop: String,
    val metaBottom: String,
) {
    /**
     * Recomputed on every read, with both ends formatted by InrFormat.rupees and joined by an en
     * dash.
     */
    val rangeLabel: String get() = "${InrFormat.rupees(lowRupees)} – ${InrFormat.rupees(highRupees)}"
}
