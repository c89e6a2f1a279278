package `in`.alvedex.ui.live

/** One figure of the live tally: its label and the value shown under it. */
data class LiveStat(val label: String, val value: String)
