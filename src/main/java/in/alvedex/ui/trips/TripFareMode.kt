package `in`.alvedex.ui.trips

/** Fare basis of a trip: per-km or hourly. */
enum class TripFareMode { PerKm, Hourly }
