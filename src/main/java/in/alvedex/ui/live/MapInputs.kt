package `in`.alvedex.ui.live

import androidx.compose.runtime.Stable
import `in`.alvedex.core.tracking.LatLon

/**
 * The live map inputs, boxed in one holder: the driven path, the camera
 * target and whether the camera follows.
 */
@Stable
internal class MapInputs {
    /**
     * These are plain vars, not Compose state, so writing them does not by itself trigger
     * recomposition.
     */
    var driven: List<LatLon> = emptyList()
    var camera: LatLon? = null
    var follow: Boolean = false
}
