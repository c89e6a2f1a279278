package `in`.alvedex.core.database.trip

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A GPS fix with the accepted/rejected decision. */
@Entity(tableName = "gps_fix")
data class GpsFixEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val tripId: String,
    val epochMs: Long,
    val latitude: Double,
    val longitude: Double,
    val accuracyM: Float,
    val speedMps: Float? = null,
    val accepted: Boolean,
    val rejectReason: String? = null,
    val billedDeltaM: Double,
    val ghostDeltaM: Double,
    val phase: String,
)
