/*
 * Holds a single device ID string, serialized with kotlinx.serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DevSessionRequestDto(
    val deviceId: String,
)
