package `in`.alvedex.ui.start

/** A vehicle option in the Vehicle row. */
data class VehicleOption(val body: String, val plate: String) {
    /** "Sedan · MH-02-AB-1234" — the row's value line. */
    val label: String
        get() = listOfNotNull(
            body.takeIf { it.isNotBlank() },
            plate.takeIf { it.isNotBlank() },
        ).joinToString(" · ").ifBlank { "Vehicle" }
}
