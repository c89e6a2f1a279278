package `in`.alvedex.navigation

import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab

// Forwards tab selection to the app view model.
internal class TabSelector(
    private val vm: AppViewModel,
) : (FwTab) -> Unit {
    /**
     * Changes only the selected tab. This class holds no navigation controller.
     */
    override fun invoke(tab: FwTab) { vm.selectTab(tab) }
}
