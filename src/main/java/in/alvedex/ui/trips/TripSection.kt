package `in`.alvedex.ui.trips

/** A titled section of trips with its fare total and count. */
data class TripSection(
    val title: String,
    val farePaise: Long,
    val count: Int,
    val trips: List<TripListItem>,
)
