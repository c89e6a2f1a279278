/*
 * Provides four app-wide Preferences DataStores that share the type DataStore<Preferences>, so
 * each injection site picks one by its qualifier annotation. Each is a singleton backed by its own
 * file, named by a constant on the matching data source or preferences type. Each runs on its own
 * IO scope with a SupervisorJob, so one failed child job does not cancel that scope. Only the
 * session store carries a SharedPreferences migration.
 */
package `in`.alvedex.core.datastore.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import `in`.alvedex.core.datastore.AccountLocalDataSource
import `in`.alvedex.core.datastore.AccountStore
import `in`.alvedex.core.datastore.AuthLocalDataSource
import `in`.alvedex.core.datastore.AuthStore
import `in`.alvedex.core.datastore.SessionPreferences
import `in`.alvedex.core.datastore.SessionStore
import `in`.alvedex.core.datastore.TrackingLocalDataSource
import `in`.alvedex.core.datastore.TrackingStore
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** One Preferences DataStore per concern. */
@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    /** Session store — migrates the legacy SharedPreferences of the same name on first read. */
    @Provides
    @Singleton
    @SessionStore
    fun sessionStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            migrations = listOf(SharedPreferencesMigration(context, SessionPreferences.LegacyPrefsName)),
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { context.preferencesDataStoreFile(SessionPreferences.FileName) },
        )

    @Provides
    @Singleton
    @AuthStore
    fun authStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { context.preferencesDataStoreFile(AuthLocalDataSource.FileName) },
        )

    /**
     * Nothing here cancels this scope, so the store lives as long as the app process.
     */
    @Provides
    @Singleton
    @TrackingStore
    fun trackingStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { context.preferencesDataStoreFile(TrackingLocalDataSource.FileName) },
        )

    /**
     * Its file name must differ from the other stores' names, since two DataStores on one file
     * would clash.
     */
    @Provides
    @Singleton
    @AccountStore
    fun accountStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            produceFile = { context.preferencesDataStoreFile(AccountLocalDataSource.FileName) },
        )
}
