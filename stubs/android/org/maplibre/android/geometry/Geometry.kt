// Stand-in for MapLibre's geometry types (org.maplibre.android.geometry). Part of the MapLibre
// stand-in (see MapLibre.kt, README).
package org.maplibre.android.geometry

data class LatLng(val latitude: Double, val longitude: Double)

/** The box spanned by the points included in its builder. */
class LatLngBounds(val north: Double, val east: Double, val south: Double, val west: Double) {
    val center: LatLng get() = LatLng((north + south) / 2, (east + west) / 2)

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(latLng: LatLng): Builder = apply { points += latLng }

        fun build(): LatLngBounds {
            require(points.size >= 2) { "Cannot create a LatLngBounds from fewer than 2 points" }
            return LatLngBounds(
                points.maxOf { it.latitude }, points.maxOf { it.longitude },
                points.minOf { it.latitude }, points.minOf { it.longitude },
            )
        }
    }
}
