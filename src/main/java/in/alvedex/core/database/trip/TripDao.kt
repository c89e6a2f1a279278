/*
 * Gives access to trips and their GPS fixes: reads and writes suspend, while observe queries
 * return Flows that emit again when their tables change. A processed fix and its updated trip are
 * written together through recordFix.
 */
package `in`.alvedex.core.database.trip

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {
    /**
     * Emits the most recently started unbilled trip, or null when every trip is billed.
     */
    @Query("SELECT * FROM trip WHERE billed = 0 ORDER BY startedMs DESC LIMIT 1")
    fun observeOpen(): Flow<TripEntity?>

    @Query("SELECT * FROM trip WHERE billed = 1 ORDER BY startedMs DESC")
    fun observeHistory(): Flow<List<TripEntity>>

    @Query("SELECT * FROM trip WHERE id = :id")
    suspend fun byId(id: String): TripEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(trip: TripEntity)

    @Update
    suspend fun update(trip: TripEntity)

    /**
     * ABORT makes a constraint conflict throw; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertFix(fix: GpsFixEntity): Long

    /** The chronologically last accepted fix of the trip. */
    @Query("SELECT * FROM gps_fix WHERE tripId = :tripId AND accepted = 1 ORDER BY epochMs DESC LIMIT 1")
    suspend fun lastAcceptedFix(tripId: String): GpsFixEntity?

    @Query("SELECT * FROM gps_fix WHERE tripId = :tripId AND accepted = 1 ORDER BY epochMs ASC")
    fun observeAcceptedPath(tripId: String): Flow<List<GpsPathPoint>>

    /**
     * Emits a list of at most one point: the newest fix, accepted or not, or an empty list when
     * the trip has none.
     */
    @Query("SELECT latitude, longitude FROM gps_fix WHERE tripId = :tripId ORDER BY epochMs DESC LIMIT 1")
    fun observeLatestFix(tripId: String): Flow<List<GpsPathPoint>>

    @Query("SELECT * FROM gps_fix WHERE tripId = :tripId ORDER BY epochMs ASC")
    suspend fun fixesFor(tripId: String): List<GpsFixEntity>

    @Query("SELECT * FROM trip WHERE state != 'COMPLETED' ORDER BY startedMs DESC LIMIT 1")
    suspend fun openTrip(): TripEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertOrIgnore(trip: TripEntity): Long

    /** Retention purge of raw fixes. */
    @Query("DELETE FROM gps_fix WHERE epochMs < :cutoffMs")
    suspend fun deleteOlderThan(cutoffMs: Long)

    /**
     * Deletes only fixes whose trip started before the cutoff; the trip rows stay.
     */
    @Query("DELETE FROM gps_fix WHERE tripId IN (SELECT id FROM trip WHERE startedMs < :cutoffMs)")
    suspend fun archiveOlderThan(cutoffMs: Long)

    @Query("DELETE FROM trip") suspend fun deleteAll()

    /**
     * Runs both writes in one transaction, so if either fails, the fix insert and the trip update
     * roll back together.
     */
    @Transaction
    suspend fun recordFix(trip: TripEntity, fix: GpsFixEntity) {
        insertFix(fix)
        update(trip)
    }
}
