package `in`.alvedex.ui.trips

import androidx.compose.runtime.Composable

/**
 * Private to this file; the suppressions silence unused-parameter and naming warnings on the
 * composable lambda.
 */
@Suppress("UNUSED_PARAMETER", "FunctionName")
// Trips screen on demo data with no-op callbacks; tab and modifier keep their defaults.
private val tripsScreenDemo: @Composable () -> Unit = {
    TripsScreen(
        state = TripsUiState.demo(),
        onStateChange = {},
        onTabSelect = {},
        onTripClick = {},
        onStartFirstTrip = {},
    )
}
