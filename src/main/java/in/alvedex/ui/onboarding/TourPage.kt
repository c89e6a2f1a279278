package `in`.alvedex.ui.onboarding

/**
 * One page of the feature tour. [image] is a drawable resource,
 * described by [imageDescription].
 */
data class TourPage(
    val step: String,
    val title: String,
    val body: String,
    val image: Int,          // drawable resource id
    val imageDescription: String,
    val primary: String,
)
