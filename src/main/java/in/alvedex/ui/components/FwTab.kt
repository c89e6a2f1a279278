package `in`.alvedex.ui.components

/** The three app tabs. */
enum class FwTab { Home, Trips, Account }
