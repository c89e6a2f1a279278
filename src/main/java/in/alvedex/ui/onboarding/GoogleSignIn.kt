package `in`.alvedex.ui.onboarding

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlin.coroutines.cancellation.CancellationException

/**
 * Shows the Google ID-token prompt through `androidx.credentials` and returns the outcome
 * as a [GoogleSignInResult].
 *
 * Failure model: never throws, save that cancelling the caller cancels the request. [context] is walked up to an [Activity] before the request is
 * made. A cancelled sheet gives [GoogleSignInResult.Cancelled]; any other error gives
 * [GoogleSignInResult.Failed] with a readable message.
 */
suspend fun requestGoogleIdToken(context: Context, webClientId: String): GoogleSignInResult {
    // A blank client ID fails before any prompt is built.
    if (webClientId.isBlank()) return GoogleSignInResult.Failed("Google Sign-In is not configured on this build.")
    // Without an Activity the request is never made.
    val activity = findActivity(context)
        ?: return GoogleSignInResult.Failed("Open Farewala again to continue with Google.")
    return try {
        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false) // offer all accounts, not only previously authorized ones
            .setServerClientId(webClientId) // the Web OAuth client ID
            .setAutoSelectEnabled(true)
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        val credentialManager = CredentialManager.create(activity)
        val result = credentialManager.getCredential(activity, request)

        val credential = result.credential
        // Any other credential type is reported as Failed rather than parsed.
        if (credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            GoogleSignInResult.Token(GoogleIdTokenCredential.createFrom(credential.data).idToken)
        } else {
            GoogleSignInResult.Failed("Google did not return a sign-in token.")
        }
    } catch (_: GetCredentialCancellationException) {
        GoogleSignInResult.Cancelled
    } catch (e: CancellationException) {
        // The caller's scope was cancelled: that is passed on, not reported as a failure.
        throw e
    } catch (e: Exception) {
        // Null or blank exception messages fall back to fixed text.
        GoogleSignInResult.Failed(e.message?.takeIf { it.isNotBlank() } ?: "Google sign-in didn't complete.")
    }
}

/** Walks a (possibly wrapped) [Context] up to its hosting [Activity], or null. */
private fun findActivity(context: Context): Activity? {
    var ctx: Context = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        // Unwraps one layer per step until an Activity or a base that is not a ContextWrapper is
        // reached.
        ctx = ctx.baseContext
    }
    return ctx as? Activity
}
