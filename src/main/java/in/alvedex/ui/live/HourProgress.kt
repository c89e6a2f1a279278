package `in`.alvedex.ui.live

/** Progress toward the hour: a title, the remaining text and the completed fraction. */
data class HourProgress(val title: String, val remaining: String, val fraction: Float)
