package `in`.alvedex.ui.trips

/** Kinds of empty state for the trips list. */
enum class TripsEmptyKind { NothingUnpaid, NoSearch, NoTripsThisMonth, NoMatch }
