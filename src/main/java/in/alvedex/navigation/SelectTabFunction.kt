/*
 * Adapts AppViewModel.selectTab into a plain (FwTab) -> Unit function value that forwards each tab
 * unchanged.
 */
package `in`.alvedex.navigation

import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab

private class SelectTabFunction(private val receiver: AppViewModel) : (FwTab) -> Unit {
    override fun invoke(tab: FwTab) {
        receiver.selectTab(tab)
    }
}
