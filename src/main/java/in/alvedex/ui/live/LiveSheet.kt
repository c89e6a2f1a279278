package `in`.alvedex.ui.live

/** The bottom sheets reachable from the live ride. */
enum class LiveSheet { PauseConfirm, StopConfirm, MovedWhilePaused, Menu, TollDetected, BatteryGuidance }
