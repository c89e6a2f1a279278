package `in`.alvedex.navigation

import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.account.AccountViewModel

// Forwards account state edits to the view model.
internal class AccountUpdater(
    private val vm: AccountViewModel,
) : (AccountUiState) -> Unit {
    /**
     * Each edit hands over a full AccountUiState, not a single field.
     */
    override fun invoke(update: AccountUiState) { vm.update(update) }
}
