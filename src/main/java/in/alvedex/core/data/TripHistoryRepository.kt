package `in`.alvedex.core.data

import kotlinx.coroutines.flow.Flow

/**
 * History of completed trips, recorded locally and synced with the backend.
 */
interface TripHistoryRepository {
    /** Completed rides in the history. */
    fun observe(): Flow<List<HistoryTrip>>

    /** Records a freshly-completed trip in the history. */
    suspend fun record(trip: HistoryTrip)

    /** Pushes pending rides to the backend. */
    suspend fun sync(nowMs: Long = System.currentTimeMillis())

    /** Sweeps pending rides as of [nowMs]. */
    suspend fun sweep(nowMs: Long = System.currentTimeMillis())
}
