/*
 * Serializable body with a single string status field, read through kotlinx.serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HealthDto(val status: String)
