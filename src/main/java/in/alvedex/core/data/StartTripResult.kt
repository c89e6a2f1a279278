package `in`.alvedex.core.data

/**
 * Outcome of starting a trip; sealed, so a when over it can be exhaustive.
 */
sealed interface StartTripResult {
    /** The trip was started. */
    data class Started(val trip: TripSnapshot) : StartTripResult

    /** The session is not entitled to start a trip. */
    data object NotEntitled : StartTripResult

    /** A trip is already open. */
    data object AlreadyOpen : StartTripResult
}
