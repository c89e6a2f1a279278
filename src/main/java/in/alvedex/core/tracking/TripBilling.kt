/*
 * Holds the two billing states of a trip: Running or Paused.
 */
package `in`.alvedex.core.tracking

enum class TripBilling { Running, Paused }
