/*
 * Upgrades an existing database file in place. For a version-1 file, Room runs MIGRATION_1_2 and
 * then MIGRATION_2_3 in that order, and for a version-2 file it runs only the second. After
 * migrating, Room checks the resulting schema against the entities, so every table, column type,
 * nullability and index name written here must match what Room would generate or opening the
 * database fails.
 */
package `in`.alvedex.core.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Hand-written migrations. Each new version appends a new one and keeps old
 * ones in the chain.
 */
object Migrations {
    /** v1 → v2 (+ trip engine tables). */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        // Creates the trip tables. IF NOT EXISTS lets each statement succeed when the table is
        // already present.
        override fun migrate(db: SupportSQLiteDatabase) {
            // Only stopped_at_ms and the last_* position columns lack NOT NULL, so those are the
            // only nullable trip fields. Flags such as gps_ok and online are INTEGER columns.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `trips` (
                    `id` TEXT NOT NULL,
                    `status` TEXT NOT NULL,
                    `fare_mode` TEXT NOT NULL,
                    `rate_per_km` INTEGER NOT NULL,
                    `hourly_rate` INTEGER NOT NULL,
                    `booked_hours` INTEGER NOT NULL,
                    `customer` TEXT NOT NULL,
                    `vehicle_body` TEXT NOT NULL,
                    `vehicle_plate` TEXT NOT NULL,
                    `starting_point` TEXT NOT NULL,
                    `note` TEXT NOT NULL,
                    `started_at_ms` INTEGER NOT NULL,
                    `clock_at_ms` INTEGER NOT NULL,
                    `stopped_at_ms` INTEGER,
                    `billed_meters` REAL NOT NULL,
                    `ghost_meters` REAL NOT NULL,
                    `elapsed_ms` INTEGER NOT NULL,
                    `pause_ms` INTEGER NOT NULL,
                    `waiting_charge_on` INTEGER NOT NULL,
                    `last_lat` REAL,
                    `last_lon` REAL,
                    `last_accuracy_m` REAL,
                    `last_fix_at_ms` INTEGER,
                    `last_speed_kmh` INTEGER NOT NULL,
                    `gps_ok` INTEGER NOT NULL,
                    `online` INTEGER NOT NULL,
                    PRIMARY KEY(`id`)
                )
                """.trimIndent(),
            )
            // trips is created first because gps_fixes references it. ON DELETE CASCADE removes a
            // trip's fixes when its trips row is deleted.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `gps_fixes` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    `trip_id` TEXT NOT NULL,
                    `epoch_ms` INTEGER NOT NULL,
                    `latitude` REAL NOT NULL,
                    `longitude` REAL NOT NULL,
                    `accuracy_m` REAL NOT NULL,
                    `speed_mps` REAL,
                    `accepted` INTEGER NOT NULL,
                    `reject_reason` TEXT,
                    `billed_delta_m` REAL NOT NULL,
                    `ghost_delta_m` REAL NOT NULL,
                    `phase` TEXT NOT NULL,
                    FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent(),
            )
            // Index names follow Room's index_<table>_<columns> pattern so they match the entity's
            // declared indices.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_gps_fixes_trip_id` ON `gps_fixes` (`trip_id`)")
            // A query that filters on trip_id and orders or ranges on epoch_ms can use this
            // composite index. Its leading trip_id column also covers lookups on trip_id alone.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_gps_fixes_trip_id_epoch_ms` " +
                    "ON `gps_fixes` (`trip_id`, `epoch_ms`)",
            )
        }
    }

    /**
     * v2 → v3 (+ the completed-trips mirror and the strip columns).
     *
     * New NOT NULL columns carry a column DEFAULT so existing `trips` rows
     * survive an in-place upgrade.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        // SQLite's ALTER TABLE adds one column per statement, hence one execSQL each. Existing
        // rows take the column DEFAULT, so an old trip reads drop_point '', fare_paise 0 and
        // lines_json '[]'.
        override fun migrate(db: SupportSQLiteDatabase) {
            // Fields of a completed trip.
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `drop_point` TEXT NOT NULL DEFAULT ''")
            // invoiced is an INTEGER flag, and rows that predate it read 0.
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `invoiced` INTEGER NOT NULL DEFAULT 0")

            // Cached server-side trip summary.
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `fare_paise` INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `lines_json` TEXT NOT NULL DEFAULT '[]'")
            // invoice_number and server_updated_at are nullable, so they carry no DEFAULT and old
            // rows hold NULL.
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `invoice_number` TEXT")
            // Existing trips become visibility 'active'.
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `visibility` TEXT NOT NULL DEFAULT 'active'")
            // Old rows get 0, which compares lower than any later epoch-millisecond timestamp.
            db.execSQL(
                "ALTER TABLE `trips` ADD COLUMN `client_updated_at_ms` INTEGER NOT NULL DEFAULT 0",
            )
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `server_updated_at` TEXT")

            // Strip fields, denormalised onto the row.
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `meta` TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `pickup_full` TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `drop_full` TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `picked_up_label` TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `dropped_label` TEXT NOT NULL DEFAULT ''")
            db.execSQL("ALTER TABLE `trips` ADD COLUMN `map_chip` TEXT NOT NULL DEFAULT ''")
        }
    }
}
