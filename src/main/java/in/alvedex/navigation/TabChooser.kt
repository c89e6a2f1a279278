package `in`.alvedex.navigation

import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab

// Forwards tab selection to the app view model.
internal class TabChooser(
    private val vm: AppViewModel,
) : Function1<FwTab, Unit> {
    /**
     * Same as TabSelector: only the selected tab changes, with no route change.
     */
    override fun invoke(tab: FwTab) {
        vm.selectTab(tab)
    }
}
