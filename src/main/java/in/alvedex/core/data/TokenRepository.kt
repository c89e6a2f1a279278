package `in`.alvedex.core.data

import `in`.alvedex.core.datastore.AuthLocalDataSource
import `in`.alvedex.core.datastore.StoredToken
import `in`.alvedex.core.network.AccessTokenProvider

import java.time.Clock

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

/**
 * Device-scoped auth token, exposed through [AccessTokenProvider].
 *
 * A write always reaches local storage first and only then replaces the
 * in-memory cache, so a coroutine cancelled mid-write simply discards the value
 * (the previous cache survives) instead of caching a token that was never
 * persisted. [currentToken] omits an expired token.
 */
@Singleton
class TokenRepository @Inject constructor(
    private val local: AuthLocalDataSource,
    private val clock: Clock,
) : AccessTokenProvider {

    @Volatile private var cached: StoredToken? = null
    @Volatile private var loaded = false

    override fun currentToken(): String? {
        // Blocks the calling thread until storage is read once; after that the volatile cache
        // answers without suspending.
        if (!loaded) runBlocking { load() }
        // An expired token returns null but stays cached, so refreshToken still returns its
        // refresh token.
        return cached?.takeIf { it.isValid(clock.instant().epochSecond) }?.accessToken
    }

    suspend fun save(token: StoredToken) {
        local.save(token) // persist first so a cancel leaves the old cache intact
        cached = token
        loaded = true
    }

    suspend fun clear() {
        local.clearToken()
        cached = null
        // Marking loaded stops a later read from reloading storage over the cleared cache.
        loaded = true
    }

    suspend fun deviceId(): String = local.deviceId()

    suspend fun refreshToken(): String? {
        if (!loaded) load()
        return cached?.refreshToken
    }

    private suspend fun load() {
        // Reads only the first emission; later storage changes reach the cache only through save
        // or clear.
        cached = local.token.first()
        loaded = true
    }
}
