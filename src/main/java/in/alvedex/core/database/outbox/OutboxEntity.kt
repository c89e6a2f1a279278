/*
 * One queued outbound request: a JSON payload tagged by kind, plus retry bookkeeping that
 * OutboxDao.markFailed updates.
 */
package `in`.alvedex.core.database.outbox

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on idempotency_key stops the same key from being enqueued twice.
 */
@Entity(
    tableName = "outbox",
    indices = [Index(value = ["idempotency_key"], unique = true)],
)
/**
 * id 0 lets Room assign the key on insert, and nextAttemptAtMs 0 makes a new row due at once.
 */
data class OutboxEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val kind: String,
    @ColumnInfo(name = "payload_json") val payloadJson: String,
    @ColumnInfo(name = "idempotency_key") val idempotencyKey: String,
    @ColumnInfo(name = "created_at_ms") val createdAtMs: Long,
    val attempts: Int = 0,
    @ColumnInfo(name = "next_attempt_at_ms") val nextAttemptAtMs: Long = 0,
    @ColumnInfo(name = "last_error") val lastError: String? = null,
)
