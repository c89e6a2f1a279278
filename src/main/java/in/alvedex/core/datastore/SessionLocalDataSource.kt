package `in`.alvedex.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences

import `in`.alvedex.core.model.SessionState

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The non-secret session store: who is signed in, where they are in billing,
 * and their driver name. Backed by Preferences DataStore; the key schema and
 * codec live in [SessionPreferences].
 */
@Singleton
class SessionLocalDataSource @Inject constructor(
    @SessionStore private val store: DataStore<Preferences>,
) {
    /** Current persisted state; emits [SessionState.signedOut] until first sign-in. */
    val session: Flow<SessionState> =
        store.data
            .catch { e ->
                if (e is IOException) {
                    // On a read failure, fall back to empty preferences, which
                    // read as signed out.
                    emit(emptyPreferences())
                } else {
                    // Any failure other than an I/O error is rethrown, so collectors see it
                    // instead of a signed-out state.
                    throw e
                }
            }
            .map { SessionPreferences.read(it) }

    suspend fun save(state: SessionState) {
        // The edit is one atomic read-modify-write; if write throws, nothing from this save is
        // committed.
        store.edit { SessionPreferences.write(it, state) }
    }
}
