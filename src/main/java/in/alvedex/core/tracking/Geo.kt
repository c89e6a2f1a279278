package `in`.alvedex.core.tracking

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Spherical-earth geometry helpers. */
object Geo {
    /**
     * Mean earth radius in meters.
     */
    const val EarthRadiusM = 6_371_008.8

    /** Great-circle distance in meters between two points (haversine formula). */
    fun haversineMeters(aLat: Double, aLon: Double, bLat: Double, bLon: Double): Double {
        val dLat = Math.toRadians(bLat - aLat)
        val dLon = Math.toRadians(bLon - aLon)
        val lat1 = Math.toRadians(aLat)
        val lat2 = Math.toRadians(bLat)
        val a = sin(dLat / 2).pow(2) + cos(lat1) * cos(lat2) * sin(dLon / 2).pow(2)
        // Rounding can push a slightly outside 0..1, which would make sqrt or asin return NaN.
        val c = 2 * asin(sqrt(a.coerceIn(0.0, 1.0)))
        return EarthRadiusM * c
    }

    /** Offset a point by a small east/north displacement in meters. Valid for short hops only. */
    fun offset(lat: Double, lon: Double, eastM: Double, northM: Double): Pair<Double, Double> {
        val dLat = northM / EarthRadiusM
        // Near the poles cos(lat) approaches zero and the longitude shift grows without bound.
        val dLon = eastM / (EarthRadiusM * cos(Math.toRadians(lat)))
        return (lat + Math.toDegrees(dLat)) to (lon + Math.toDegrees(dLon))
    }
}
