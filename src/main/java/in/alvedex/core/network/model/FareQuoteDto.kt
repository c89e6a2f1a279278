/*
 * Carries one fare quote's charges, extras, tax and total, each as a whole Int amount in paise.
 */
package `in`.alvedex.core.network.model

import kotlinx.serialization.Serializable

/**
 * The serialized field names are the property names, so renaming a property changes the wire
 * format.
 */
@Serializable
data class FareQuoteDto(
    val distancePaise: Int,
    val bookedPaise: Int,
    val extraTimePaise: Int,
    val waitingPaise: Int,
    val nightPaise: Int,
    val minimumAppliedPaise: Int,
    val tripFarePaise: Int,
    val extrasPaise: Int,
    val tollsPaise: Int,
    val taxablePaise: Int,
    val gstPaise: Int,
    val totalPaise: Int,
)
