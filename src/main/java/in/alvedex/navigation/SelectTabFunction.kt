package `in`.alvedex.navigation

import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound callable for AppViewModel.selectTab; one tab argument in, no result out.
 */
private class SelectTabFunction(receiver: AppViewModel) :
    FunctionReferenceImpl(1, receiver, AppViewModel::class.java, "selectTab", "selectTab(Lin/alvedex/ui/components/FwTab;)V", 0),
    Function1<FwTab, Unit> {
    /**
     * The stored receiver is untyped, so it is cast back to AppViewModel before forwarding the
     * tab.
     */
    override fun invoke(tab: FwTab) {
        (receiver as AppViewModel).selectTab(tab)
    }
}
