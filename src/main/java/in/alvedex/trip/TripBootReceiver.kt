package `in`.alvedex.trip

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import `in`.alvedex.core.data.TripRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * After a reboot, restarts trip tracking if the repository still holds an open trip.
 */
@AndroidEntryPoint
class TripBootReceiver : Hilt_TripBootReceiver() {

    @Inject lateinit var trips: TripRepository

    override fun onReceive(context: Context, intent: Intent) {
        // The base class injects trips here, before they are read.
        super.onReceive(context, intent)
        // Any other action delivered here is ignored.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return

        // goAsync keeps the broadcast alive while the repository is read off the main thread;
        // finish runs in finally even if the read throws.
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val resumed = trips.openTrip() != null
                if (resumed) {
                    // Application context, because the receiver's context is only valid during the
                    // broadcast.
                    TripTrackingService.start(context.applicationContext)
                }
            } finally {
                pending.finish()
            }
        }
    }
}
