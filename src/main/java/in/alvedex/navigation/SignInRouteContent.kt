/*
 * Shows the sign-in screen for the SignIn route and connects its Google sign-in, privacy and terms
 * actions. Content launches the Google flow in a coroutine scope tied to this composition. It
 * requests an ID token with the build's web client id and passes the result to AppViewModel. The
 * privacy and terms actions push their routes onto the navigation stack.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import `in`.alvedex.core.network.BuildConfig
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.GoogleSignInResult
import `in`.alvedex.ui.onboarding.SignInScreen
import `in`.alvedex.ui.onboarding.requestGoogleIdToken
import kotlinx.coroutines.launch
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

internal class SignInRouteContent(private val app: AppViewModel, private val context: Context, private val nav: NavHostController, private val full: Modifier) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The scope is cancelled when this route leaves composition, which also cancels any
        // sign-in request still running.
        val scope = rememberCoroutineScope()
        val googleSignIn: () -> Unit = remember(scope, app, context) {
            {
                scope.launch {
                    val webClientId = BuildConfig.GOOGLE_WEB_CLIENT_ID
                    // Without a configured web client id, fall back to the plain sign-in.
                    if (webClientId.isBlank()) {
                        app.signIn()
                        return@launch
                    }
                    // A token signs the user in, a cancellation does nothing so the user stays on
                    // this screen without a message, and a failure is reported through notify.
                    when (val result = requestGoogleIdToken(context, webClientId)) {
                        is GoogleSignInResult.Token -> app.signInWithGoogle(result.idToken)
                        GoogleSignInResult.Cancelled -> Unit
                        is GoogleSignInResult.Failed -> app.notify(result.message)
                    }
                }
            }
        }
        val privacy: () -> Unit = remember(nav) {
            { nav.push(FwRoute.Privacy) }
        }
        val terms: () -> Unit = remember(nav) {
            { nav.push(FwRoute.Terms) }
        }
        SignInScreen(
            googleSignIn,
            privacy,
            terms,
            full,
        )
    }
}

/** Registers the sign-in route. */
internal fun NavGraphBuilder.signInScreen(app: AppViewModel, context: Context, nav: NavHostController, full: Modifier) =
    composable<FwRoute.SignIn> { SignInRouteContent(app, context, nav, full).Content(this, it) }
