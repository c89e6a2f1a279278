/*
 * Queue operations for pending outbound work. enqueue adds a row and due fetches rows whose retry
 * time has come. Each fetched row is then either deleted on success or passed to markFailed with a
 * later retry time.
 */
package `in`.alvedex.core.database.outbox

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface OutboxDao {
    /**
     * Returns the new row id. A repeated idempotency key violates the unique index, and with
     * Room's default abort strategy the insert throws.
     */
    @Insert
    suspend fun enqueue(item: OutboxEntity): Long

    /**
     * Returns the oldest rows first, at most limit of them. A row whose next_attempt_at_ms is
     * still 0 is due at any nowMs of 0 or more.
     */
    @Query(
        """
        SELECT * FROM outbox
        WHERE next_attempt_at_ms <= :nowMs
        ORDER BY created_at_ms ASC
        LIMIT :limit
        """,
    )
    suspend fun due(nowMs: Long, limit: Int): List<OutboxEntity>

    @Query("DELETE FROM outbox WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * attempts is incremented inside SQL, so callers need not read the current count first.
     */
    @Query(
        """
        UPDATE outbox
        SET attempts = attempts + 1, next_attempt_at_ms = :nextAttemptAtMs, last_error = :error
        WHERE id = :id
        """,
    )
    suspend fun markFailed(id: Long, nextAttemptAtMs: Long, error: String)

    /**
     * Room re-emits the count whenever the outbox table changes.
     */
    @Query("SELECT COUNT(*) FROM outbox")
    fun pendingCount(): Flow<Int>

    @Query("DELETE FROM outbox")
    suspend fun deleteAll()
}
