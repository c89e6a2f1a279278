/*
 * Lists the two tones a LiveBanner can carry, Danger and Amber.
 */
package `in`.alvedex.ui.live

enum class LiveBannerTone { Danger, Amber }
