package `in`.alvedex.core.database.trip

/** One point of a trip's path: the latitude and longitude columns of a `gps_fixes` row. */
data class GpsPathPoint(val latitude: Double, val longitude: Double)
