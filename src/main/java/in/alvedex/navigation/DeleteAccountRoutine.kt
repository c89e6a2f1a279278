/*
 * Runs as a suspend function that awaits the app view model's delete result and branches on it. On
 * success it resets checkout and navigates away. A trip in progress or a failure closes the delete
 * prompt through the account view model and shows a message. Busy does nothing. The deleting flag
 * is a MutableState shared with the caller.
 */
package `in`.alvedex.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import `in`.alvedex.core.data.DeleteAccountResult
import `in`.alvedex.ui.account.AccountViewModel
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import kotlinx.coroutines.CoroutineScope

// Deletes the account and reacts to the outcome; always clears the deleting flag.
internal class DeleteAccountRoutine(
    private val app: AppViewModel,
    private val checkoutVm: CheckoutViewModel,
    private val nav: NavHostController,
    private val accountVm: AccountViewModel,
    private val deletingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Failed carries its own text, which is read through the smart cast from the is check.
            when (val result = app.deleteAccount()) {
                DeleteAccountResult.Deleted -> {
                    // Account gone: clear the checkout, then drop to sign-in.
                    checkoutVm.reset()
                    nav.resetTo(FwRoute.SignIn)
                }
                DeleteAccountResult.TripInProgress -> {
                    // Unlike Deleted, this branch and Failed keep the current route and only close
                    // the delete prompt and surface a message.
                    accountVm.dismissDelete()
                    app.notify("Finish the open trip before deleting the account.")
                }
                is DeleteAccountResult.Failed -> {
                    accountVm.dismissDelete()
                    app.notify(result.message)
                }
                // Busy leaves the prompt and the route untouched, so only the finally block acts.
                DeleteAccountResult.Busy -> Unit
            }
        } finally {
            // Runs on every outcome, including an exception or cancellation thrown from
            // deleteAccount, so the flag does not stay raised.
            deletingState.value = false
        }
    }
}
