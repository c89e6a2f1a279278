package `in`.alvedex.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * Live location access: foreground location permission (fine + coarse), last-known fixes
 * and live updates.
 *
 * Provider strategy:
 *  - [lastKnown] reads GPS / network / passive / (API 31+) fused, ignoring fixes older than
 *    `maxAgeMs` so an old cached fix isn't mistaken for "now".
 *  - [watch] subscribes to GPS **and** network **and** (API 31+) fused live-updates, so the
 *    map follows in real time instead of waiting for a single provider.
 *  - Precision is judged by horizontal accuracy (≤30 m) when reported, else by provider.
 */
object LocationAccess {

    /** Fine + coarse. */
    val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /** True when any location permission is held. */
    fun granted(context: Context): Boolean =
        permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Best-available last-known fix across providers, but only if no older than [maxAgeMs]
     * (default 30 min). Null if permission is missing or nothing sufficiently
     * fresh exists. Relies on [granted], hence the suppress.
     */
    @SuppressLint("MissingPermission")
    fun lastKnown(context: Context, maxAgeMs: Long = 30L * 60_000L): Location? {
        if (!granted(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val now = System.currentTimeMillis()
        val providers = buildList {
            add(LocationManager.GPS_PROVIDER)
            add(LocationManager.NETWORK_PROVIDER)
            add(LocationManager.PASSIVE_PROVIDER)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) add(LocationManager.FUSED_PROVIDER)
        }
        // getLastKnownLocation may throw for a provider this device lacks; runCatching drops that
        // provider, and a null fix is dropped by mapNotNull.
        val candidates = providers.mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
        // Picks the newest fix, not the most accurate one, so a fresh network fix wins over an
        // older GPS fix. If no fix is left after filtering, this returns null.
        return candidates
            .filter { now - it.time in 0..maxAgeMs }   // fix age on the wall clock, future fixes excluded
            .maxByOrNull { it.time }
    }

    /**
     * Precision for a fix: an accuracy looser than 30 m is not precise, a real accuracy
     * within 30 m is; without a usable accuracy fall back to the provider (GPS + fused = fine).
     * Returns false for network/passive without accuracy, so the "coarse / enable GPS" prompt shows.
     */
    fun precise(location: Location): Boolean {
        // The fused provider counts as fine only on API 31+.
        val fusedAt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && location.provider == LocationManager.FUSED_PROVIDER
        val gpsAt = location.provider == LocationManager.GPS_PROVIDER
        return when {
            // Accuracy is checked before the provider, so a GPS fix reporting 45 m is still not
            // precise. An accuracy of 0 means none was reported.
            location.accuracy > PreciseAccuracyM -> false
            location.accuracy > 0 -> true
            else -> gpsAt || fusedAt                                   // no usable accuracy → provider heuristic
        }
    }

    /**
     * Subscribe to live location updates so changes show up as they happen. Listens on GPS
     * **and** network **and** (API 31+) fused. Returns a stop
     * function to remove updates. No-op (returns empty stop) if permission is missing.
     * Relies on [granted], hence the suppress.
     */
    @SuppressLint("MissingPermission")
    fun watch(
        context: Context,
        onFix: (precise: Boolean, lat: Double, lon: Double, time: Long) -> Unit,
    ): () -> Unit {
        // An empty stop function lets callers call stop without checking whether anything was
        // registered.
        if (!granted(context)) return {}
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Report the fix time on the wall-clock scale. If the time is missing, in the
                // future or older than two minutes, treat the fix as fresh now.
                val now = System.currentTimeMillis()
                // Example: if now is 1,000,000 and the fix time is 900,000, the age is 100,000 and
                // the fix time is kept. A fix time of 850,000 is 150,000 old, so it is reported as
                // now.
                val t = location.time.takeIf { it > 0 && now - it in 0..(120_000) } ?: now
                onFix(precise(location), location.latitude, location.longitude, t)
            }

            // Provider state changes are ignored.
            override fun onProviderEnabled(provider: String) = Unit
            override fun onProviderDisabled(provider: String) = Unit

            @Deprecated("Required for API 21–23 LocationListener")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
        }
        // Updates are delivered on the main looper, so onFix always runs on the main thread.
        val main = Looper.getMainLooper()
        // One listener serves every provider, so fixes from GPS, network and fused arrive
        // interleaved. A single removeUpdates in stop ends all of them.
        request(lm, LocationManager.GPS_PROVIDER, listener, main)
        request(lm, LocationManager.NETWORK_PROVIDER, listener, main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            request(lm, LocationManager.FUSED_PROVIDER, listener, main)
        }
        // Any exception from removeUpdates is swallowed, and stop returns Unit.
        return { runCatching { lm.removeUpdates(listener) }; Unit }
    }

    @SuppressLint("MissingPermission")
    private fun request(lm: LocationManager, provider: String, listener: LocationListener, main: Looper) {
        // A failure skips only this provider, so the others still register. A provider disabled
        // now is never requested later, because provider-enabled callbacks are ignored.
        runCatching {
            if (lm.isProviderEnabled(provider)) {
                // The minimum interval is 1000 ms and the minimum distance is 0 m.
                lm.requestLocationUpdates(provider, 1_000L, 0f, listener, main) // ~1 s, any movement
            }
        }
    }

    /** True when any location source (GPS / network / fused) is switched on. */
    fun gpsEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the fused check is wrapped in runCatching. Exceptions from the GPS and network
        // checks propagate to the caller.
        val fusedOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            runCatching { lm.isProviderEnabled(LocationManager.FUSED_PROVIDER) }.getOrDefault(false)
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || fusedOn
    }

    /** App-details intent — the escape hatch when the system prompt has been denied permanently. */
    fun appSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            // NEW_TASK lets this intent start from a non-Activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    /**
     * Max accuracy (metres) for a fix to count as precise. Fixes looser than this
     * are "coarse".
     */
    private const val PreciseAccuracyM: Float = 30f
}
