/*
 * Builds the single app-wide Room database and hands out its DAOs. database is @Singleton, so
 * every DAO comes from the same instance. The DAO providers are unscoped and only forward to it.
 */
package `in`.alvedex.core.database.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import `in`.alvedex.core.database.FwDatabase
import `in`.alvedex.core.database.Migrations
import `in`.alvedex.core.database.outbox.OutboxDao
import `in`.alvedex.core.database.trip.TripDao
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * Because fallbackToDestructiveMigration is not set, opening a file whose version has no
     * migration path throws instead of wiping its data. Every new schema version therefore needs
     * its Migration added here.
     */
    @Provides
    @Singleton
    fun database(@ApplicationContext context: Context): FwDatabase =
        Room.databaseBuilder(context, FwDatabase::class.java, FwDatabase.Name)
            // No destructive fallback — schema changes need migrations.
            .addMigrations(Migrations.MIGRATION_1_2, Migrations.MIGRATION_2_3)
            .build()

    @Provides
    fun outboxDao(db: FwDatabase): OutboxDao = db.outboxDao()

    @Provides
    fun tripDao(db: FwDatabase): TripDao = db.tripDao()
}
