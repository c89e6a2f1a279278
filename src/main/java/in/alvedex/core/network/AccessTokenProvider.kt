package `in`.alvedex.core.network

/** Hands the HTTP client the access token to send, or null when none is valid. */
interface AccessTokenProvider {
    fun currentToken(): String?
}
