package `in`.alvedex.ui.live

import androidx.compose.runtime.Composable

/** Renders [LiveTripSheets] with the captured state and callbacks. */
class LiveTripSheetsContent(
    private val state: LiveTripUiState,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val action9: () -> Unit,
    private val action10: () -> Unit,
    private val action11: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Callbacks pass through by position, so their order here must match LiveTripSheets'
        // parameter order.
        LiveTripSheets(state, action1, action2, action3, action4, action5, action6, action7, action8, action9, action10, action11)
    }
}
