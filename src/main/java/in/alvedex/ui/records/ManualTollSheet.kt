package `in`.alvedex.ui.records

/** Which bottom sheet, if any, is open over the manual-toll form. */
enum class ManualTollSheet { Plaza, Time }
