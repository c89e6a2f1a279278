package `in`.alvedex.ui.records

import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.fare.FareSettlementUiState

/**
 * UI state and keypad entry logic for the manual toll form. Paise parsing delegates to
 * [FareSettlementUiState.parseRupeesToPaise].
 *
 * Text entry is a raw string buffer ([amountRaw]): digits plus at most one `.`.
 */
data class ManualTollUiState(
    val amountRaw: String = "65",
    val plaza: String = "Hebbal flyover",
    val timeLabel: String = "Today, 9:31 AM",
    val sheet: ManualTollSheet? = null,
) {
    /** Parsed amount in paise, or null when [amountRaw] can't be parsed. */
    val paise: Long? get() = FareSettlementUiState.parseRupeesToPaise(amountRaw)

    /** Display label for the amount. Blank renders as "0", otherwise the trimmed buffer. */
    val amountLabel: String get() = if (amountRaw.isBlank()) "0" else amountRaw.trim()

    /** Add CTA is enabled only once a positive amount is entered; an unparseable buffer counts as 0. */
    val canAdd: Boolean get() = (paise ?: 0L) > 0L

    val addCta: String get() = "Add ${InrFormat.paiseAlways(paise ?: 0L)} to the fare"

    /**
     * One press of the keypad: a lone "0" is replaced by the next digit; `.` is refused once already
     * present, and starts a fresh "0." when the buffer is blank; anything that would put a third digit
     * after the dot is refused; an empty key backspaces. Returns the new state (pure copy).
     */
    fun press(key: String): ManualTollUiState {
        val next: String = when (key) {
            "" -> amountRaw.dropLast(1) // empty stays empty
            "." -> when {
                amountRaw.contains('.') -> amountRaw // one dot max
                amountRaw.isBlank() -> "0."
                else -> "$amountRaw."
            }
            else -> {
                val candidate = if (amountRaw == "0") key else amountRaw + key
                val parts = candidate.split('.')
                // digits after the dot are capped at 2 — a third is refused.
                if (parts.size == 2 && parts[1].length > 2) amountRaw else candidate
            }
        }
        return copy(amountRaw = next)
    }
}
