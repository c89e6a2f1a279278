package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/** Request body carrying a Google ID token. */
@Serializable
data class GoogleSessionRequestDto(val idToken: String)
