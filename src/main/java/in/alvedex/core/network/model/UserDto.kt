/*
 * Holds a user's id, names, optional email and entitlement for kotlinx serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * A missing email key decodes to null through its default value.
 */
@Serializable
data class UserDto(
    val id: String,
    val firstName: String,
    val lastName: String,
    val email: String? = null,
    val entitlement: EntitlementDto,
)
