package `in`.alvedex.ui.live

/** The GPS status pill states. */
enum class GpsPillKind { Ok, Lost, Offline, Paused }
