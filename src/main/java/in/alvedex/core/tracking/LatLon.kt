package `in`.alvedex.core.tracking

/** A point on the map in degrees (WGS 84). */
data class LatLon(val latitude: Double, val longitude: Double)
