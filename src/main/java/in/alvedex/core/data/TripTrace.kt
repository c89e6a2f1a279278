package `in`.alvedex.core.data

import `in`.alvedex.core.tracking.LatLon

/** The driven trail of a trip and its latest position, kept apart from
 *  [TripSnapshot]. */
data class TripTrace(
    val driven: List<LatLon> = emptyList(),   // points driven so far
    val latest: LatLon? = null,               // most recent position, if any
) { companion object { val empty = TripTrace() } }
