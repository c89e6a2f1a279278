package `in`.alvedex.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Persistent flags for the tracking layer. `disclosure` records that the location disclosure
 * was accepted; `oemGuidance` records that the one-time manufacturer-battery guidance was
 * already shown.
 */
@Singleton
class TrackingLocalDataSource @Inject constructor(
    @TrackingStore private val store: DataStore<Preferences>,
) {

    val disclosureAccepted: Flow<Boolean> = flag(Disclosure)

    /** True once the one-time manufacturer-battery guidance has been shown at least once. */
    val oemGuidanceShown: Flow<Boolean> = flag(OemGuidance)

    suspend fun acceptDisclosure() {
        // Repeated calls are harmless; nothing here ever sets the flag back to false.
        store.edit { it[Disclosure] = true }
    }

    /** Latches the one-time guidance so it is shown exactly once. */
    suspend fun markOemGuidanceShown() {
        store.edit { it[OemGuidance] = true }
    }

    // Read errors fall back to empty preferences, so the flag reads as false.
    private fun flag(key: Preferences.Key<Boolean>): Flow<Boolean> = store.data
        .catch {
            // Only IOException is treated as a failed read; any other error, including
            // cancellation, is rethrown rather than hidden as false.
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }
        .map { it[key] == true }

    companion object {
        const val FileName = "fw_tracking"

        /**
         * Stored values are found by these names, so renaming one makes existing installs read
         * that flag as false again.
         */
        private val Disclosure = booleanPreferencesKey("location_disclosure")
        private val OemGuidance = booleanPreferencesKey("oem_guidance")
    }
}
