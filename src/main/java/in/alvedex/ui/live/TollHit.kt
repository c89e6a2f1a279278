package `in`.alvedex.ui.live

/** A detected toll: its id, plaza, note and amount in paise. */
data class TollHit(
    val id: String,
    val plaza: String,
    val note: String,
    val paise: Long,
)
