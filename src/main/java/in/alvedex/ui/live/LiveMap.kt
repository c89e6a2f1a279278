/*
 * Shows a trip on a MapLibre map inside Compose, either as a finished route framed whole or as a
 * live view that follows incoming location fixes with a puck. The composable stores the latest
 * route, camera point and follow flag in a shared holder, builds one MapView for each follow and
 * appearance pair, and lets paint() push that holder into four GeoJSON sources and then frame the
 * camera. Live fixes skip recomposition's paint path: nudge() moves the camera and refreshes the
 * puck and route directly through the map held in a one-slot array. A cover box hides the map
 * until a paint has placed the camera.
 */
package `in`.alvedex.ui.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.core.tracking.LiveFollow
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapLibreMapOptions
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Each id names a GeoJSON source; the start and end ids also name the marker images that their
 * symbol layers draw.
 */
private const val RouteSource = "fw-route"
private const val PuckSource = "fw-puck"
private const val StartSource = "fw-start"
private const val EndSource = "fw-end"

// OpenFreeMap styles: dark for the Cab, light for the hand-held map.
private const val DarkStyleUrl = "https://tiles.openfreemap.org/styles/dark"
private const val LightStyleUrl = "https://tiles.openfreemap.org/styles/positron"

/**
 * MapLibre map of a trip: the driven polyline with the trip start and the
 * last point as markers. In follow mode it tracks the live location itself
 * with a puck, seeding it from the last known fix.
 */
@Composable
fun LiveMap(
    driven: List<LatLon>,
    focus: LatLon?,
    follow: Boolean,
    modifier: Modifier = Modifier,
    appearance: MapAppearance = MapAppearance.Cab,
) {
    val context = LocalContext.current
    // Kept across recompositions so fixes passed through onLocation share one follower until
    // following stops and onDispose resets it.
    val follower = remember { LiveFollow() }
    // Written on every recomposition so map callbacks that run later, and the location callback
    // captured only once, read the current route, camera and follow flag.
    val inputs = remember { MapInputs() }
    // One-slot holders let the long-lived location callback reach whichever view and map currently
    // exist; the map slot stays null until getMapAsync delivers.
    val mapViewRef = remember { arrayOfNulls<MapView>(1) }
    val mapRef = remember { arrayOfNulls<MapLibreMap>(1) }
    inputs.driven = driven
    inputs.follow = follow

    // Latest followed position; null until a fix arrives while following.
    val livePos = remember { mutableStateOf<LatLon?>(null) }
    DisposableEffect(follow) {
        if (!follow) return@DisposableEffect onDispose {}
        // The returned stop function is kept so onDispose can end the watch when follow turns off
        // or the composable leaves.
        val stop = LocationAccess.watch(context) { precise, lat, lon, fixAtMs ->
            val now = System.currentTimeMillis()
            val point = follower.onLocation(precise, LatLon(lat, lon), fixAtMs, now)
            livePos.value = point
            // Moves the camera and sources straight away, without waiting for recomposition to run
            // paint; it does nothing until a map has loaded.
            nudge(mapRef[0], point, inputs.driven)
            mapViewRef[0]?.invalidate()
        }
        onDispose {
            stop()
            follower.reset()
            livePos.value = null
        }
    }

    // Seed the puck from the last known fix before the first live one arrives.
    // A fix without a time, or older than two minutes, counts as a minute old.
    LaunchedEffect(follow) {
        // Runs only while following and before any live fix has arrived, so a real fix is never
        // replaced by an older stored one.
        if (follow && livePos.value == null) {
            val last = LocationAccess.lastKnown(context) ?: return@LaunchedEffect
            val now = System.currentTimeMillis()
            val reported = last.time
            // Examples with now = 1,000,000: reported 940,000 (60 s old) is kept; reported 800,000
            // (200 s old), 0, or a future time all become 940,000.
            val fixAt = if (reported > 0L && now - reported in 0L..120_000L) reported else now - 60_000L
            livePos.value = follower.onLocation(
                LocationAccess.precise(last),
                LatLon(last.latitude, last.longitude),
                fixAt,
                now,
            )
        }
    }

    // While following, the live position wins; otherwise the focus point,
    // then the last driven point.
    val camera = if (follow) (livePos.value ?: focus ?: driven.lastOrNull()) else (focus ?: driven.lastOrNull())
    inputs.camera = camera
    val handheld = appearance == MapAppearance.Handheld
    // History with no points shows text and returns before any MapView is built; following always
    // gets a map, even with no points.
    if (!follow && driven.isEmpty()) {
        Box(modifier.background(if (handheld) FwColor.page else FwCab.page), contentAlignment = Alignment.Center) {
            Text("No GPS trace for this trip", style = FwType.bodyS.copy(color = if (handheld) FwColor.textSecondary else FwCab.textSecondary))
        }
        return
    }
    val density = LocalDensity.current
    // Marker sizes are turned into pixels here because vectorBitmap renders the drawables at fixed
    // bitmap sizes.
    val endWpx = with(density) { 30.dp.roundToPx() }
    val endHpx = with(density) { 40.dp.roundToPx() }
    val startPx = with(density) { 14.dp.roundToPx() }

    // The two faces swap the whole tile style and the line colours. The Cab
    // rides the dark style; the hand-held map keeps the light style with its
    // amber track.
    val styleUrl = if (handheld) LightStyleUrl else DarkStyleUrl
    // The casing is laid under the line, wider, so the line gets a contrasting edge.
    val routeCasing = if (handheld) "#FFFFFF" else "#3A2A08"
    val routeLine = if (handheld) "#E8A317" else "#F5B733"

    // The overlay stays until the first successful paint; the map and its
    // state are rebuilt when follow or appearance changes.
    val mapReady = remember(follow, appearance) { mutableStateOf(false) }
    // Camera memory for frame(): route mode keeps last latitude, longitude and point count; centre
    // mode keeps latitude and longitude. NaN in the first slot means nothing has been framed yet.
    val focusStamp = remember(follow, appearance) { doubleArrayOf(Double.NaN, Double.NaN, Double.NaN) }
    // Keyed like mapReady and focusStamp, so switching follow or appearance yields a new view, a
    // cleared overlay and a fresh camera memory together.
    val mapView = remember(follow, appearance) {
        // The MapLibre instance must exist before a MapView is constructed.
        MapLibre.getInstance(context.applicationContext)
        MapView(context, MapLibreMapOptions.createFromAttributes(context).textureMode(true)).also { view ->
            mapViewRef[0] = view
            view.setWillNotDraw(false)
            view.setBackgroundColor(if (handheld) 0xFFF2F4F7.toInt() else 0xFF22252B.toInt())
            // The first lifecycle step; onStart and onResume follow in the AndroidView factory,
            // and the DisposableEffect below ends the sequence.
            view.onCreate(Bundle())
            view.getMapAsync { map ->
                mapRef[0] = map
                map.uiSettings.isCompassEnabled = false
                map.uiSettings.isAttributionEnabled = false
                map.uiSettings.isLogoEnabled = false
                map.uiSettings.setAllGesturesEnabled(true)
                map.uiSettings.isRotateGesturesEnabled = false
                // Images, sources and layers can be added only once the style has loaded, so all
                // setup lives inside this callback.
                map.setStyle(Style.Builder().fromUri(styleUrl)) { style ->
                    style.addImage(EndSource, vectorBitmap(context, R.drawable.ic_live_dest, endWpx, endHpx))
                    style.addImage(StartSource, vectorBitmap(context, R.drawable.ic_route_dot_amber, startPx, startPx))

                    // Sources start empty; paint() and nudge() fill them later through
                    // setGeoJsonSync.
                    style.addSource(GeoJsonSource(RouteSource, emptyFeatures()))
                    style.addSource(GeoJsonSource(PuckSource, emptyFeatures()))
                    style.addSource(GeoJsonSource(StartSource, emptyFeatures()))
                    style.addSource(GeoJsonSource(EndSource, emptyFeatures()))

                    // The wider casing is added before the thinner line so the line is drawn on
                    // top of it.
                    style.addLayer(
                        LineLayer("fw-route-casing", RouteSource).withProperties(
                            PropertyFactory.lineColor(routeCasing),
                            PropertyFactory.lineWidth(8f),
                            PropertyFactory.lineCap("round"),
                            PropertyFactory.lineJoin("round"),
                        ),
                    )
                    style.addLayer(
                        LineLayer("fw-route-line", RouteSource).withProperties(
                            PropertyFactory.lineColor(routeLine),
                            PropertyFactory.lineWidth(4.5f),
                            PropertyFactory.lineCap("round"),
                            PropertyFactory.lineJoin("round"),
                        ),
                    )
                    style.addLayer(
                        SymbolLayer("fw-start-layer", StartSource).withProperties(
                            PropertyFactory.iconImage(StartSource),
                            PropertyFactory.iconAllowOverlap(true),
                            PropertyFactory.iconIgnorePlacement(true),
                        ),
                    )
                    // The bottom anchor puts the foot of the end pin on the point instead of its
                    // centre.
                    style.addLayer(
                        SymbolLayer("fw-end-layer", EndSource).withProperties(
                            PropertyFactory.iconImage(EndSource),
                            PropertyFactory.iconAnchor("bottom"),
                            PropertyFactory.iconAllowOverlap(true),
                            PropertyFactory.iconIgnorePlacement(true),
                        ),
                    )
                    // The live puck: a halo under a dot.
                    if (follow) {
                        // Puck layers exist only in follow mode and are added last, which draws
                        // them above the route and both markers.
                        style.addLayer(
                            CircleLayer("fw-puck-halo", PuckSource).withProperties(
                                PropertyFactory.circleRadius(18f),
                                PropertyFactory.circleColor("rgba(33, 115, 242, 0.2)"),
                            ),
                        )
                        style.addLayer(
                            CircleLayer("fw-puck-layer", PuckSource).withProperties(
                                PropertyFactory.circleRadius(7f),
                                PropertyFactory.circleColor("#2173F2"),
                                PropertyFactory.circleStrokeWidth(3f),
                                PropertyFactory.circleStrokeColor("#FFFFFF"),
                            ),
                        )
                    }
                    // The first paint after style load can return false when following with no
                    // position yet; the overlay then stays until a later paint frames the camera.
                    if (paint(map, inputs, focusStamp)) mapReady.value = true
                }
            }
        }
    }
    // Keyed on the view, so a rebuilt map pauses, stops and destroys the old one, and the last one
    // is torn down when the composable leaves.
    DisposableEffect(mapView) {
        onDispose {
            mapView.onPause()
            mapView.onStop()
            mapView.onDestroy()
        }
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Keyed on the view, so a rebuilt map gets a new AndroidView whose factory attaches it.
        key(mapView) {
            // The update block runs on recompositions that change its captured values, repainting
            // from inputs; getMapAsync queues the call until the map exists.
            AndroidView(
                factory = {
                    mapView.onStart()
                    mapView.onResume()
                    mapView
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    view.getMapAsync { map -> if (paint(map, inputs, focusStamp) && !mapReady.value) mapReady.value = true }
                    view.invalidate()
                },
            )
        }
        if (!mapReady.value) {
            Box(Modifier.fillMaxSize().background(if (handheld) FwColor.page else FwCab.page), contentAlignment = Alignment.Center) {
                // The waiting text appears only while following with no live, last-known, focus or
                // route point.
                if (follow && camera == null) {
                    Text("Waiting for GPS", style = FwType.bodyS.copy(color = if (handheld) FwColor.textSecondary else FwCab.textSecondary))
                }
            }
        }
    }
}

/**
 * Handles every live fix: recentres on the point at a street-level zoom and refreshes the puck and
 * route, leaving the start and end markers to paint().
 */
private fun nudge(map: MapLibreMap?, point: LatLon, route: List<LatLon>) {
    if (map == null) return
    val latLng = LatLng(point.latitude, point.longitude)
    val cameraZoom = map.cameraPosition.zoom
    // A zoom under 2 counts as never framed and jumps to 16; otherwise the zoom is kept but raised
    // to at least 14, so 12 becomes 14 and 17 stays 17.
    val zoom = if (cameraZoom < 2.0) 16.0 else cameraZoom.coerceAtLeast(14.0)
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    // With the style not yet loaded, only the camera moves; the sources are filled by the paint
    // that follows the style load.
    val style = map.style ?: return
    style.getSourceAs<GeoJsonSource>(PuckSource)?.setGeoJsonSync(pointOrEmpty(point))
    style.getSourceAs<GeoJsonSource>(RouteSource)?.setGeoJsonSync(lineOrEmpty(route))
    map.triggerRepaint()
}

/**
 * Shared by every source as the cleared state, so a missing point or short route removes its
 * feature instead of leaving an old one.
 */
private fun emptyFeatures(): FeatureCollection = FeatureCollection.fromFeatures(emptyList())

private fun lineOrEmpty(pts: List<LatLon>): FeatureCollection {
    // A line needs at least two positions; with zero or one point the route source is cleared.
    if (pts.size < 2) return emptyFeatures()
    return FeatureCollection.fromFeatures(
        listOf(Feature.fromGeometry(LineString.fromLngLats(pts.map { Point.fromLngLat(it.longitude, it.latitude) }))),
    )
}

/**
 * GeoJSON points take longitude first, the reverse of LatLon field order.
 */
private fun pointOrEmpty(pos: LatLon?): FeatureCollection {
    if (pos == null) return emptyFeatures()
    return FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(Point.fromLngLat(pos.longitude, pos.latitude))))
}

// History frames the bounds of the whole driven polyline; otherwise the
// camera centres on the camera point.
private fun frame(map: MapLibreMap, driven: List<LatLon>, camera: LatLon?, follow: Boolean, focusStamp: DoubleArray): Boolean {
    // History with a route fits the whole line; following, or history with under two points, uses
    // the single camera point below.
    if (!follow && driven.size >= 2) {
        val last = driven.last()
        val lastLat = last.latitude
        val lastLon = last.longitude
        val count = driven.size.toDouble()
        // The bounds are refitted only when the last point or the point count changes, so repaints
        // do not undo the user's pans and zooms.
        if (focusStamp[0] != lastLat || focusStamp[1] != lastLon || focusStamp[2] != count) {
            val bounds = LatLngBounds.Builder()
            driven.forEach { bounds.include(LatLng(it.latitude, it.longitude)) }
            // The 56 is the padding kept between the route bounds and the map edges.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 56))
            focusStamp[0] = lastLat
            focusStamp[1] = lastLon
            focusStamp[2] = count
        }
        return true
    }

    // No camera point means nothing to frame; returning false keeps the cover overlay in place.
    val focus = camera ?: return false
    val latLng = LatLng(focus.latitude, focus.longitude)
    // The first framing jumps to zoom 16 and stores only latitude and longitude, leaving the count
    // slot unset.
    if (focusStamp[0].isNaN()) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0))
        focusStamp[0] = focus.latitude
        focusStamp[1] = focus.longitude
        return true
    }
    if (focusStamp[0] != focus.latitude || focusStamp[1] != focus.longitude) {
        // A later move keeps the user's zoom unless it is below 14, so the new point is not shown
        // too far out.
        val zoom = map.cameraPosition.zoom.coerceAtLeast(14.0)
        focusStamp[0] = focus.latitude
        focusStamp[1] = focus.longitude
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }
    return true
}

/**
 * Pushes the current inputs into the four sources and frames the camera; returns false when the
 * style is not loaded or frame() had nothing to centre on, which tells callers to keep the
 * overlay.
 */
private fun paint(map: MapLibreMap, inputs: MapInputs, focusStamp: DoubleArray): Boolean {
    val style = map.style ?: return false
    val driven = inputs.driven
    val camera = inputs.camera
    val follow = inputs.follow
    val start = driven.firstOrNull()
    // The end pin shows only for history; while following, the puck marks the current place
    // instead.
    val end = if (follow) null else driven.lastOrNull()
    style.getSourceAs<GeoJsonSource>(RouteSource)?.setGeoJsonSync(lineOrEmpty(driven))
    style.getSourceAs<GeoJsonSource>(StartSource)?.setGeoJsonSync(pointOrEmpty(start))
    style.getSourceAs<GeoJsonSource>(EndSource)?.setGeoJsonSync(pointOrEmpty(end))
    // The puck sits at the camera point, which while following is the live fix, then focus, then
    // the last route point.
    style.getSourceAs<GeoJsonSource>(PuckSource)?.setGeoJsonSync(pointOrEmpty(if (follow) camera else null))
    val framed = frame(map, driven, camera, follow, focusStamp)
    map.triggerRepaint()
    return framed
}

/**
 * Draws a drawable into a new ARGB bitmap of the given size, stretching it to the full canvas, for
 * use as a style image.
 */
private fun vectorBitmap(context: Context, @DrawableRes resId: Int, widthPx: Int, heightPx: Int): Bitmap {
    // Fails with an exception if the resource yields no drawable.
    val drawable = ContextCompat.getDrawable(context, resId)!!
    // Sizes are raised to at least 1 because a bitmap with a zero width or height cannot be
    // created.
    val bitmap = Bitmap.createBitmap(widthPx.coerceAtLeast(1), heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
