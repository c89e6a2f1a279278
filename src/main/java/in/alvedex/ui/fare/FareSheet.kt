/*
 * Names four sheet variants, so a Kotlin when can match them exhaustively.
 */
package `in`.alvedex.ui.fare

enum class FareSheet { ChargeAmount, CustomLabel, CustomAmount, Email }
