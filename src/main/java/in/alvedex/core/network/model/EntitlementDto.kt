package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * Entitlement state: the date fields and planInterval are optional and are
 * null when absent; status, canStartTrip and canInvoice are required.
 */
@Serializable
data class EntitlementDto(
    val status: String,
    val planInterval: String? = null,
    val trialEndsOn: String? = null,
    val renewsOn: String? = null,
    val graceEndsOn: String? = null,
    val canStartTrip: Boolean,
    val canInvoice: Boolean,
)
