package `in`.alvedex.ui.home

import androidx.compose.runtime.Composable

// Home screen rendered with the demo state and no-op callbacks.
val homeScreenDemo = @Composable {
    // Six no-op lambdas fill every callback slot, so taps do nothing.
    HomeScreen(
        state = HomeUiState.demo(),
        onStartTrip = {},
        onSendInvoice = {},
        onRecentClick = {},
        onEarningsClick = {},
        onUpgradeClick = {},
        onTabSelect = {},
    )
}
