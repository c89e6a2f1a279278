package `in`.alvedex.ui.components

/**
 * Status tones for [FwNotice].
 */
enum class FwNoticeTone { Success, Warning, Info }
