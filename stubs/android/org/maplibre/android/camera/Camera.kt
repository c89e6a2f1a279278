// Stand-in for MapLibre's camera types (org.maplibre.android.camera): a camera update is a plain
// function of the current position. Part of the MapLibre stand-in (see MapLibre.kt, README).
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max

/** Where the camera looks and how close. */
data class CameraPosition(val target: LatLng?, val zoom: Double)

/** A move of the camera, applied to its current position. */
fun interface CameraUpdate {
    fun apply(current: CameraPosition): CameraPosition
}

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Double): CameraUpdate =
        CameraUpdate { CameraPosition(latLng, zoom) }

    /** Centres on the bounds at the zoom that shows their larger span (whole world = zoom 0). */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate {
        val span = max(abs(bounds.north - bounds.south), abs(bounds.east - bounds.west))
        val zoom = if (span <= 0.0) 16.0 else (ln(360.0 / span) / ln(2.0)).coerceIn(0.0, 22.0)
        CameraPosition(bounds.center, zoom)
    }
}
