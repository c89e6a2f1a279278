/*
 * Models a serializable reply with one Boolean ok field for kotlinx.serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable data class LogoutResponseDto(val ok: Boolean)
