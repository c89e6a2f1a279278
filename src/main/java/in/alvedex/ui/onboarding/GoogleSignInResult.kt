package `in`.alvedex.ui.onboarding

/**
 * Result of [requestGoogleIdToken].
 *
 * - [Token]      -> Google returned an ID token.
 * - [Cancelled]  -> the user dismissed the sheet; never an error.
 * - [Failed]     -> sign-in did not complete; carries a human-readable message.
 */
sealed interface GoogleSignInResult {
    data class Token(val idToken: String) : GoogleSignInResult
    data object Cancelled : GoogleSignInResult
    /**
     * requestGoogleIdToken always puts non-blank text here, falling back to a fixed message.
     */
    data class Failed(val message: String) : GoogleSignInResult
}
