package `in`.alvedex.ui.app

/** One-shot events from [AppViewModel] to the UI, each handled once. */
sealed interface AppEvent {
    /** A sign-in completed; the UI routes on to Home or the tour. */
    data object SignedIn : AppEvent

    /** A message for the user (shown as a toast). */
    data class Message(val text: String) : AppEvent
}
