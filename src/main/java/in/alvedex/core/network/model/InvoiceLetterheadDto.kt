/*
 * Serializable invoice letterhead with business, driver, city, vehicle and route text; only gstin
 * has a default, so decoded input may omit it.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceLetterheadDto(
    val businessName: String,
    val driverName: String,
    val city: String,
    val gstin: String = "",
    val vehicleBody: String,
    val vehiclePlate: String,
    val pickup: String,
    val drop: String,
)
