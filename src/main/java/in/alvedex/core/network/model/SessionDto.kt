/*
 * Serializable session holding access and refresh tokens, their type, a string expiry and the
 * user.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SessionDto(
    val accessToken: String,
    val tokenType: String,
    val expiresAt: String,
    val refreshToken: String,
    val user: UserDto,
)
