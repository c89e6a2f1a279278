// Stand-in for MapLibre's sources (org.maplibre.android.style.sources): a GeoJSON source holds the
// features it is given. Part of the MapLibre stand-in (see MapLibre.kt, README).
package org.maplibre.android.style.sources

import org.maplibre.geojson.FeatureCollection

abstract class Source(val id: String)

class GeoJsonSource(id: String, features: FeatureCollection) : Source(id) {
    var features: FeatureCollection = features
        private set

    fun setGeoJsonSync(features: FeatureCollection) {
        this.features = features
    }
}
