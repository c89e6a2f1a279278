package `in`.alvedex.core.tracking

/**
 * Thins a trace for display. Drops fixes closer than [minStepM] to the last kept point,
 * always keeps the endpoints.
 */
fun List<LatLon>.simplified(minStepM: Double = 12.0): List<LatLon> {
    // Two or fewer points come back as the same list, unthinned.
    if (size <= 2) return this
    val out = ArrayList<LatLon>(size.coerceAtMost(512))
    out.add(first())
    var last = first()
    for (i in 1 until lastIndex) {
        val p = this[i]
        if (Geo.haversineMeters(last.latitude, last.longitude, p.latitude, p.longitude) >= minStepM) {
            out.add(p)
            last = p
        }
    }
    val end = last()
    // The endpoint is kept even when it lies within minStepM of the previous kept point.
    if (out.last() != end) out.add(end)
    return out
}
