// Stand-in for MapLibre's map view and map (org.maplibre.android.maps): the view is an empty
// FrameLayout that hands out one map; the map keeps its camera and style state and draws nothing.
// Part of the MapLibre stand-in (see ../MapLibre.kt, README).
package org.maplibre.android.maps

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.sources.Source

class MapLibreMapOptions private constructor() {
    var textureMode: Boolean = false
        private set

    fun textureMode(enabled: Boolean): MapLibreMapOptions = apply { textureMode = enabled }

    companion object {
        @JvmStatic
        fun createFromAttributes(context: Context): MapLibreMapOptions = MapLibreMapOptions()
    }
}

class UiSettings {
    var isCompassEnabled = true
    var isAttributionEnabled = true
    var isLogoEnabled = true
    var isRotateGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true

    fun setAllGesturesEnabled(enabled: Boolean) {
        isRotateGesturesEnabled = enabled
        isScrollGesturesEnabled = enabled
        isZoomGesturesEnabled = enabled
    }
}

/** A loaded style: the images, sources and layers added to it. */
class Style private constructor(val uri: String) {
    val images = mutableMapOf<String, Bitmap>()
    val sources = mutableListOf<Source>()
    val layers = mutableListOf<Layer>()

    fun addImage(name: String, image: Bitmap) {
        images[name] = image
    }

    fun addSource(source: Source) {
        require(sources.none { it.id == source.id }) { "Source ${source.id} already exists" }
        sources += source
    }

    fun addLayer(layer: Layer) {
        require(layers.none { it.id == layer.id }) { "Layer ${layer.id} already exists" }
        layers += layer
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Source> getSourceAs(id: String): T? = sources.firstOrNull { it.id == id } as T?

    class Builder {
        private var uri = ""

        fun fromUri(uri: String): Builder = apply { this.uri = uri }

        internal fun build() = Style(uri)
    }
}

class MapLibreMap internal constructor() {
    val uiSettings = UiSettings()

    /** Starts at the unset world view. */
    var cameraPosition = CameraPosition(null, 0.0)
        private set

    /** Null until [setStyle] has loaded one. */
    var style: Style? = null
        private set

    /** Nothing is fetched here (no tiles, no network): the style loads at once, empty. */
    fun setStyle(builder: Style.Builder, onLoaded: (Style) -> Unit) {
        val loaded = builder.build()
        style = loaded
        onLoaded(loaded)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(cameraPosition)
    }

    /** Nothing is drawn. */
    fun triggerRepaint() = Unit
}

class MapView(context: Context, val options: MapLibreMapOptions) : FrameLayout(context) {
    private val map = MapLibreMap()
    private val main = Handler(Looper.getMainLooper())
    private var destroyed = false

    /** Hands out the map on the main thread's next turn, as a map that is still being made would. */
    fun getMapAsync(callback: (MapLibreMap) -> Unit) {
        main.post { if (!destroyed) callback(map) }
    }

    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit

    fun onDestroy() {
        destroyed = true
        main.removeCallbacksAndMessages(null)
    }
}
