/*
 * Stores one GPS reading per row, linked to a trip through trip_id with a cascading foreign key,
 * so deleting a trip row also deletes its readings. Each row keeps the position, accuracy,
 * optional speed, the accept decision with an optional reason, two distance deltas and a phase
 * string. The index on trip_id and epoch_ms serves one trip's readings in time order.
 */
package `in`.alvedex.core.database.trip

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** A GPS fix with the accepted/rejected decision. */
@Entity(
    tableName = "gps_fixes",
    foreignKeys = [
        ForeignKey(
            entity = TripEntity::class,
            parentColumns = ["id"],
            childColumns = ["trip_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("trip_id"), Index("trip_id", "epoch_ms")],
)
/**
 * Leaving id at its default 0 lets Room generate the key on insert.
 */
data class GpsFixEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "trip_id") val tripId: String,
    @ColumnInfo(name = "epoch_ms") val epochMs: Long,
    val latitude: Double,
    val longitude: Double,
    @ColumnInfo(name = "accuracy_m") val accuracyM: Float,
    @ColumnInfo(name = "speed_mps") val speedMps: Float? = null,
    val accepted: Boolean,
    @ColumnInfo(name = "reject_reason") val rejectReason: String? = null,
    @ColumnInfo(name = "billed_delta_m") val billedDeltaM: Double,
    @ColumnInfo(name = "ghost_delta_m") val ghostDeltaM: Double,
    val phase: String,
)
