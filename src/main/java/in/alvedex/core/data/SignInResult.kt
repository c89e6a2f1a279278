package `in`.alvedex.core.data

import `in`.alvedex.core.model.SessionState

/**
 * Outcome of a sign-in attempt.
 */
sealed interface SignInResult {

    /** Sign-in succeeded with the resulting [session]. */
    data class Success(val session: SessionState) : SignInResult

    /** Sign-in failed with [message]. */
    data class Failure(val message: String) : SignInResult
}
