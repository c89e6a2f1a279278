/*
 * Serializable line pairing a label with a whole-number amount in paise.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TripLineDto(
    val label: String,
    val paise: Int,
)
