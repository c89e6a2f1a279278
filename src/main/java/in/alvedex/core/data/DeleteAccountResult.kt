package `in`.alvedex.core.data

/** Outcome of [AccountClosure.deleteAccount]. */
sealed interface DeleteAccountResult {
    /** The account is gone on the server and on this device. */
    data object Deleted : DeleteAccountResult

    /** Refused: a trip is still running on this device. */
    data object TripInProgress : DeleteAccountResult

    /** A deletion is already running. */
    data object Busy : DeleteAccountResult

    /** Nothing was deleted; [message] is for the user. */
    data class Failed(val message: String) : DeleteAccountResult
}
