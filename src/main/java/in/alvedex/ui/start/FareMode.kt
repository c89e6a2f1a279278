/*
 * Two-value enum choosing between the PerKm and PerHour fare modes.
 */
package `in`.alvedex.ui.start

enum class FareMode { PerKm, PerHour }
