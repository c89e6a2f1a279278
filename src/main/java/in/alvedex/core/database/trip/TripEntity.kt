/*
 * Defines the Room row for one trip in the trips table, holding fare settings, timing, billing and
 * GPS snapshots, invoice and sync state, and display strings. Fields up to clockAtMs have no
 * defaults and must be given when a trip is created. Every later field has a default, so a new row
 * starts with zero distances and durations, no GPS fix, an empty JSON line array and visibility
 * active. All fields are vals, so any change means building a new instance, such as with copy, and
 * writing it back.
 */
package `in`.alvedex.core.database.trip

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Properties without ColumnInfo, such as status, customer, note, online and meta, keep their own
 * names as column names. Room does not generate the String primary key, so each caller must supply
 * a unique id. Nullable fields such as stoppedAtMs, lastLat and serverUpdatedAt are stored as NULL
 * until a value is set.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey val id: String,
    val status: String,
    @ColumnInfo(name = "fare_mode") val fareMode: String,
    @ColumnInfo(name = "rate_per_km") val ratePerKm: Long,
    @ColumnInfo(name = "hourly_rate") val hourlyRate: Long,
    @ColumnInfo(name = "booked_hours") val bookedHours: Int,
    val customer: String,
    @ColumnInfo(name = "vehicle_body") val vehicleBody: String,
    @ColumnInfo(name = "vehicle_plate") val vehiclePlate: String,
    @ColumnInfo(name = "starting_point") val startingPoint: String,
    val note: String,
    @ColumnInfo(name = "started_at_ms") val startedAtMs: Long,
    @ColumnInfo(name = "clock_at_ms") val clockAtMs: Long,
    @ColumnInfo(name = "stopped_at_ms") val stoppedAtMs: Long? = null,

    // Billing snapshot.
    @ColumnInfo(name = "billed_meters") val billedMeters: Double = 0.0,
    @ColumnInfo(name = "ghost_meters") val ghostMeters: Double = 0.0,
    @ColumnInfo(name = "elapsed_ms") val elapsedMs: Long = 0L,
    @ColumnInfo(name = "pause_ms") val pauseMs: Long = 0L,
    @ColumnInfo(name = "waiting_charge_on") val waitingChargeOn: Boolean = false,

    // GPS session snapshot.
    @ColumnInfo(name = "last_lat") val lastLat: Double? = null,
    @ColumnInfo(name = "last_lon") val lastLon: Double? = null,
    @ColumnInfo(name = "last_accuracy_m") val lastAccuracyM: Float? = null,
    @ColumnInfo(name = "last_fix_at_ms") val lastFixAtMs: Long? = null,
    @ColumnInfo(name = "last_speed_kmh") val lastSpeedKmh: Int = 0,
    @ColumnInfo(name = "gps_ok") val gpsOk: Boolean = true,
    val online: Boolean = true,

    @ColumnInfo(name = "drop_point") val dropPoint: String = "",

    // Invoice state; linesJson holds the invoice lines as a JSON array.
    val invoiced: Boolean = false,
    @ColumnInfo(name = "fare_paise") val farePaise: Long = 0L,
    @ColumnInfo(name = "lines_json") val linesJson: String = "[]",
    @ColumnInfo(name = "invoice_number") val invoiceNumber: String? = null,

    // Sync state.
    val visibility: String = "active",
    @ColumnInfo(name = "client_updated_at_ms") val clientUpdatedAtMs: Long = 0L,
    @ColumnInfo(name = "server_updated_at") val serverUpdatedAt: String? = null,

    // Display strings.
    val meta: String = "",
    @ColumnInfo(name = "pickup_full") val pickupFull: String = "",
    @ColumnInfo(name = "drop_full") val dropFull: String = "",
    @ColumnInfo(name = "picked_up_label") val pickedUpLabel: String = "",
    @ColumnInfo(name = "dropped_label") val droppedLabel: String = "",
    @ColumnInfo(name = "map_chip") val mapChip: String = "",
)
