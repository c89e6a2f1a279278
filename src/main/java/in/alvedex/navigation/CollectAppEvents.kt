/*
 * Consumes the app view model's event stream for as long as the calling coroutine runs, turning
 * sign-in events into navigation and message events into long toasts.
 */
package `in`.alvedex.navigation

import android.widget.Toast
import `in`.alvedex.ui.app.AppEvent
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab

internal suspend fun collectAppEvents(
    app: AppViewModel,
    nav: androidx.navigation.NavHostController,
    context: android.content.Context,
) {
    // Events are handled one at a time, in arrival order, so each branch finishes before the next
    // event is read.
    app.events.collect { event ->
        when (event) {
            // After sign-in, either land on Home in the shell or continue to the tour.
            AppEvent.SignedIn -> {
                // The session value is read when the event arrives, so the route reflects the
                // session at that moment.
                if (destinationAfterSignIn(app.session.value) == FwRoute.Shell) {
                    app.selectTab(FwTab.Home)
                    nav.resetTo(FwRoute.Shell)
                } else {
                    nav.push(FwRoute.Tour)
                }
            }
            is AppEvent.Message -> Toast.makeText(context, event.text, Toast.LENGTH_LONG).show()
        }
    }
}
