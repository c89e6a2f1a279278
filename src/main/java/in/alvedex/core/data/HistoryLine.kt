package `in`.alvedex.core.data

/** One history row: a label and an amount in paise. */
data class HistoryLine(val label: String, val paise: Long)
