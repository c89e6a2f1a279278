/*
 * Models serializable data holding a single orderId string for kotlinx.serialization.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable data class MockPayRequestDto(val orderId: String)
