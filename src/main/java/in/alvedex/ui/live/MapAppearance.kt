package `in`.alvedex.ui.live

/** The two ways the live map can be drawn. */
enum class MapAppearance { Cab, Handheld }
