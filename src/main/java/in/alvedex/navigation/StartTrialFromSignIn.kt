/*
 * Asks the app view model to start a trial. On success it selects the Home tab and resets
 * navigation to the shell. The granting flag is cleared after either result.
 */
package `in`.alvedex.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab

internal suspend fun startTrialFromSignIn(
    app: AppViewModel,
    nav: NavHostController,
    granting: MutableState<Boolean>,
) {
    when (app.startTrial()) {
        is SignInResult.Success -> {
            app.selectTab(FwTab.Home)
            nav.resetTo(FwRoute.Shell)
        }

        is SignInResult.Failure -> Unit
    }
    granting.value = false
}
