package `in`.alvedex.ui.start

/** A detail sheet that edits one aspect of the trip. */
enum class StartTripSheet { Rate, Hours, Customer, Vehicle, Note }
