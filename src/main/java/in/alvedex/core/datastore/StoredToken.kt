package `in`.alvedex.core.datastore

/**
 * A persisted access token plus its expiry (epoch seconds) and an optional
 * refresh token.
 */
data class StoredToken(
    val accessToken: String,
    val expiresAtEpochSec: Long,
    val refreshToken: String? = null,
) {
    /**
     * True unless the token is expired or within [ExpirySkewSec] of expiry.
     */
    fun isValid(nowEpochSec: Long): Boolean = nowEpochSec < expiresAtEpochSec - ExpirySkewSec

    /**
     * With expiry at 1000, isValid is true only while now is below 940.
     */
    private companion object {
        /** Treat a token this close to expiry as already expired. */
        const val ExpirySkewSec = 60L
    }
}
