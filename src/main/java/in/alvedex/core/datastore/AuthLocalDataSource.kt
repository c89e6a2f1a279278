/*
 * Keeps an access token with its expiry and an optional refresh token, plus a per-install device
 * id, in one injected Preferences DataStore. Reads go through a mapped flow that yields null
 * whenever no access token is stored. Writes happen in save, clearToken and the device-id edit,
 * each as one transaction.
 */
package `in`.alvedex.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Persists the session token, its expiry, the refresh token and the per-install device id
 * in Preferences DataStore (`fw_auth`).
 */
@Singleton
class AuthLocalDataSource @Inject constructor(
    @AuthStore private val store: DataStore<Preferences>,
) {

    /**
     * A read IOException becomes empty preferences, so collectors get null instead of an error;
     * other exceptions still propagate. A missing expiry reads as 0.
     */
    val token: Flow<StoredToken?> = store.data
        .catch { e -> if (e is IOException) emit(emptyPreferences()) else throw e }
        .map { prefs ->
            prefs[AccessToken]?.let { access ->
                StoredToken(
                    accessToken = access,
                    expiresAtEpochSec = prefs[ExpiresAt] ?: 0L,
                    refreshToken = prefs[RefreshToken],
                )
            }
        }

    /**
     * Access token and expiry are overwritten together in one edit, so readers never see one
     * without the other.
     */
    suspend fun save(token: StoredToken) {
        store.edit { prefs ->
            prefs[AccessToken] = token.accessToken
            prefs[ExpiresAt] = token.expiresAtEpochSec
            // A missing or blank refresh token removes the stored one.
            if (!token.refreshToken.isNullOrBlank()) prefs[RefreshToken] = token.refreshToken
            else prefs.remove(RefreshToken)
        }
    }

    /**
     * DeviceId is not removed here, so the device id outlives a cleared session.
     */
    suspend fun clearToken() {
        store.edit { prefs ->
            prefs.remove(AccessToken)
            prefs.remove(ExpiresAt)
            prefs.remove(RefreshToken)
        }
    }

    /** Stable per-install device id, generated once and reused afterwards. */
    suspend fun deviceId(): String {
        // Fast path: an id already stored is returned without any write.
        val existing = store.data.first()[DeviceId]
        if (existing != null) return existing
        var id = ""
        // Rechecks inside the edit because another caller may have stored an id after the read
        // above; DataStore serializes edits, so the first stored id wins.
        store.edit { prefs ->
            id = prefs[DeviceId] ?: UUID.randomUUID().toString().also { prefs[DeviceId] = it }
        }
        // The edit has completed by this point, so id holds either the stored or the newly written
        // value.
        return id
    }

    companion object {
        const val FileName = "fw_auth"
        private val AccessToken = stringPreferencesKey("access_token")
        private val RefreshToken = stringPreferencesKey("refresh_token")
        private val ExpiresAt = longPreferencesKey("expires_at")
        private val DeviceId = stringPreferencesKey("device_id")
    }
}
