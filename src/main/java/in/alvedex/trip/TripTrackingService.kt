/*
 * Runs a foreground location service that feeds GPS fixes and a one-second clock into the injected
 * TripRepository, and mirrors the open trip in an ongoing notification. onStartCommand goes
 * foreground, registers this service as the location listener and, on its first call only, starts
 * the clock loop and a collector of openTrip. Location callbacks arrive on the main looper and are
 * forwarded through the same main-thread scope. The collector stops the service once the trip
 * reports status "stopped", and onDestroy unregisters updates and cancels every coroutine.
 */
package `in`.alvedex.trip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import `in`.alvedex.MainActivity
import `in`.alvedex.core.data.TripRepository
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.core.network.NetworkAccess
import `in`.alvedex.core.tracking.GpsSample
import `in`.alvedex.ui.live.LiveTripUiState
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull

/**
 * Foreground service that keeps a rider's fare counting when the app is backgrounded or the
 * screen is off.
 *
 * It is deliberately thin: location fixes and the clock are handed to [TripRepository], and the
 * notification shows the open trip it reports.
 */
@AndroidEntryPoint
class TripTrackingService : Hilt_TripTrackingService(), LocationListener {

    @Inject lateinit var trips: TripRepository

    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the clock loop or
     * the trip collector, and Main.immediate runs each launch at once when already on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private lateinit var locations: LocationManager
    /**
     * Stays non-null after the first start, so it marks that the clock and the notification
     * collector are already running.
     */
    private var clockJob: Job? = null

    override fun onCreate() {
        super.onCreate()
        locations = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        ensureChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Must go foreground immediately.
        val notification = notification("Starting trip…")
        // On API 34 and later the location service type is passed explicitly; earlier versions use
        // the plain two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceCompat.startForeground(
                this,
                NotificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
            )
        } else {
            startForeground(NotificationId, notification)
        }

        // Called on every start command, so a later start after permission is granted can still
        // register for updates.
        listen()

        // One-second clock: keeps the display ticking and the signal state fresh even when the
        // rider is sitting at a signal.
        if (clockJob == null) {
            // Each tick sends the current wall-clock time and the signal state, with GPS counted
            // as available only when permission is granted and the provider is enabled.
            clockJob = scope.launch {
                while (isActive) {
                    trips.tickClock(System.currentTimeMillis())
                    trips.setSignal(
                        LocationAccess.granted(this@TripTrackingService) &&
                            LocationAccess.gpsEnabled(this@TripTrackingService),
                        NetworkAccess.online(this@TripTrackingService),
                    )
                    delay(1_000L)
                }
            }
            // Launched inside the same guard, so there is only one collector; null emissions are
            // skipped, leaving the last notification text in place between trips.
            scope.launch {
                trips.openTrip.filterNotNull().collect { trip ->
                    val text = "${LiveTripUiState.formatKm(trip.billedMeters.toLong())} · " +
                        LiveTripUiState.formatDuration(trip.elapsedMs)
                    // Reusing NotificationId replaces the foreground notification instead of
                    // posting a second one.
                    getSystemService(NotificationManager::class.java)!!.notify(NotificationId, notification(text))
                    if (trip.status == "stopped") stopSelf()
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null intent on restart is harmless.
        return START_STICKY
    }

    override fun onDestroy() {
        // Failures while unregistering are swallowed so scope cancellation and super.onDestroy
        // still run.
        runCatching { locations.removeUpdates(this) }
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // LocationListener ----------------------------------------------------------------------

    override fun onLocationChanged(location: Location) {
        // Prefer a fix's own timestamp unless it is missing or lies in the future.
        val now = System.currentTimeMillis()
        // Example: a fix stamped 0 or 5 000 ms ahead of now is recorded at now, while a fix
        // stamped 800 ms ago keeps its own time.
        val fixTime = location.time.takeIf { it in 1..now } ?: now
        scope.launch {
            // The receipt time now is passed alongside the fix time, so the repository gets both
            // values.
            trips.ingest(
                GpsSample(
                    fixTime,
                    location.latitude,
                    location.longitude,
                    location.accuracy,
                    location.speed.takeIf { location.hasSpeed() },
                    location.altitude.takeIf { location.hasAltitude() },
                ),
                now,
            )
        }
    }

    /**
     * Re-registering here picks up a provider the rider switches on mid-trip.
     */
    override fun onProviderEnabled(provider: String) = listen()

    @Deprecated("Required for API 21–23 LocationListener")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

    // Internal -------------------------------------------------------------------------------

    @Suppress("MissingPermission") // gated by LocationAccess.granted below
    private fun listen() {
        // Without permission nothing is registered, and the clock loop still reports the missing
        // signal.
        if (!LocationAccess.granted(this)) return
        // Any exception from the location manager is swallowed, leaving the service running on the
        // clock alone.
        runCatching {
            if (locations.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locations.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MinIntervalMs,
                    MinDistanceM,
                    this,
                    Looper.getMainLooper(),
                )
            }
            if (locations.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The network provider uses a zero distance filter, so its fixes arrive on the
                // interval alone, unlike GPS, which also waits for 2 m of movement.
                locations.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    MinIntervalMs,
                    0f,
                    this,
                    Looper.getMainLooper(),
                )
            }
            // The fused provider is only available from API 31 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                locations.isProviderEnabled(LocationManager.FUSED_PROVIDER)
            ) {
                locations.requestLocationUpdates(LocationManager.FUSED_PROVIDER, MinIntervalMs, 0f, this, Looper.getMainLooper())
            }
        }
    }

    private fun ensureChannel() {
        val manager = getSystemService(NotificationManager::class.java)!!
        val channel = NotificationChannel(
            ChannelId,
            "Live trip",
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            setShowBadge(false)
            description = "Shows while Farewala is counting a trip"
        }
        manager.createNotificationChannel(channel)
    }

    internal fun notification(text: String): Notification {
        // FLAG_IMMUTABLE with UPDATE_CURRENT reuses the single request code 0, and SINGLE_TOP
        // brings the existing activity forward instead of stacking a new one.
        val open = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Ongoing plus only-alert-once lets the per-second text updates refresh silently without
        // the rider swiping the notification away.
        return NotificationCompat.Builder(this, ChannelId)
            .setSmallIcon(R.drawable.ic_live_puck)
            .setContentTitle("Farewala trip")
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(open)
            .setCategory(NotificationCompat.CATEGORY_NAVIGATION)
            .build()
    }

    companion object {
        private const val ChannelId = "fw_live_trip"
        private const val NotificationId = 41
        private const val MinIntervalMs = 1_000L
        private const val MinDistanceM = 2f

        fun start(context: Context) {
            val intent = Intent(context, TripTrackingService::class.java)
            // startForegroundService obliges the service to call startForeground promptly, which
            // onStartCommand does before any other work.
            context.startForegroundService(intent)
        }

        fun stop(context: Context) {
            // Stopping cancels the collector, so the "stopped" check in onStartCommand is the
            // other way the service ends itself.
            context.stopService(Intent(context, TripTrackingService::class.java))
        }
    }
}
