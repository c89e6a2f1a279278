/*
 * Holds display values for one recent trip, with its glyph as a drawable resource id.
 */
package `in`.alvedex.ui.home

import androidx.annotation.DrawableRes

data class RecentTripUi(
    val id: String,
    val title: String,
    val whenLabel: String,
    val fareRupees: Long,
    @param:DrawableRes val glyph: Int,
    val glyphDescription: String,
)
