/*
 * Lists the six kinds that a ChargeLine can hold; Custom is one of them.
 */
package `in`.alvedex.ui.fare

enum class ChargeKind { Toll, Parking, Waiting, Night, ExtraStop, Custom }
