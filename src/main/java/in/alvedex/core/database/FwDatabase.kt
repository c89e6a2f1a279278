/*
 * Declares the Room database that holds the outbox, trips and GPS fixes tables. Room generates the
 * implementation and the bodies of the two DAO accessors.
 */
package `in`.alvedex.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import `in`.alvedex.core.database.outbox.OutboxDao
import `in`.alvedex.core.database.outbox.OutboxEntity
import `in`.alvedex.core.database.trip.GpsFixEntity
import `in`.alvedex.core.database.trip.TripDao
import `in`.alvedex.core.database.trip.TripEntity

/**
 * Version 3 must equal the end version of the last migration in Migrations. exportSchema has Room
 * write the schema out at build time.
 */
@Database(
    entities = [OutboxEntity::class, TripEntity::class, GpsFixEntity::class],
    version = 3,
    exportSchema = true,
)
abstract class FwDatabase : RoomDatabase() {
    abstract fun outboxDao(): OutboxDao
    abstract fun tripDao(): TripDao

    companion object {
        /**
         * File name passed to Room.databaseBuilder in DatabaseModule.
         */
        const val Name = "alvedex.db"
    }
}
