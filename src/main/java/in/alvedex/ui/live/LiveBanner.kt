package `in`.alvedex.ui.live

/** A status banner with a title, a body and a tone. */
data class LiveBanner(val title: String, val body: String, val tone: LiveBannerTone)
