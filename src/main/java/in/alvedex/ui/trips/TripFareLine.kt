package `in`.alvedex.ui.trips

/** A labelled fare line, amount in paise. */
data class TripFareLine(val label: String, val paise: Long)
