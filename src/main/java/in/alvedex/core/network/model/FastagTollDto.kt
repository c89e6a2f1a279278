/*
 * Serializable toll crossing record; the time and status stay plain strings, and the amount is an
 * Int.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FastagTollDto(
    val providerTxnId: String,
    val plazaName: String,
    val vehicleRegNo: String,
    val vehicleClass: String,
    val crossedAt: String,
    val amountPaise: Int,
    val status: String,
)
