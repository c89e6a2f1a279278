package `in`.alvedex.ui.live

/** The ride's visible phase. */
enum class LivePhase { Running, Paused }
