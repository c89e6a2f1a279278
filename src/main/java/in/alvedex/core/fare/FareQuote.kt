package `in`.alvedex.core.fare

/**
 * An itemized fare breakdown. Pure value type.
 *
 * All money fields are integer paise.
 */
data class FareQuote(
    /** Distance charge. */
    val distancePaise: Long,
    /** Base charge for the booking. */
    val bookedPaise: Long,
    /** Extra-time charge. */
    val extraTimePaise: Long,
    val waitingPaise: Long,
    val nightPaise: Long,
    /** The lift applied to reach the minimum fare (0 = minimum not applied). */
    val minimumAppliedPaise: Long,
    val tripFarePaise: Long,
    val extrasPaise: Long,
    val tollsPaise: Long,
    val taxablePaise: Long,
    val gstPaise: Long,
    /** What the customer pays. */
    val totalPaise: Long,
)
