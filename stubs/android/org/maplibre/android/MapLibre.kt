// Stand-in for MapLibre (org.maplibre.android), a map renderer whose native code cannot load here:
// the members the app calls, keeping the map's state (camera, style, sources, layers) and drawing
// nothing. Written from the app's calls (ui/live/LiveMap.kt); see the README.
package org.maplibre.android

import android.content.Context

/** The process-wide renderer instance that has to exist before a map view is made. */
class MapLibre private constructor(val context: Context) {
    companion object {
        @Volatile private var instance: MapLibre? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MapLibre =
            instance ?: MapLibre(context.applicationContext ?: context).also { instance = it }
    }
}
