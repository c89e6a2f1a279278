// Stand-in for MapLibre's GeoJSON types (org.maplibre.geojson). Part of the MapLibre stand-in (see
// org/maplibre/android/MapLibre.kt, README).
package org.maplibre.geojson

sealed interface Geometry

class Point private constructor(val longitude: Double, val latitude: Double) : Geometry {
    companion object {
        @JvmStatic fun fromLngLat(longitude: Double, latitude: Double) = Point(longitude, latitude)
    }
}

class LineString private constructor(val points: List<Point>) : Geometry {
    companion object {
        @JvmStatic fun fromLngLats(points: List<Point>) = LineString(points.toList())
    }
}

/**
 * Here a feature keeps only its geometry, while MapLibre's Feature also holds properties and an
 * id.
 */
class Feature private constructor(val geometry: Geometry?) {
    companion object {
        @JvmStatic fun fromGeometry(geometry: Geometry?) = Feature(geometry)
    }
}

class FeatureCollection private constructor(val features: List<Feature>) {
    companion object {
        @JvmStatic fun fromFeatures(features: List<Feature>) = FeatureCollection(features.toList())
    }
}
