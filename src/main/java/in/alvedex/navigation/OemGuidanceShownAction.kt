package `in`.alvedex.navigation

import `in`.alvedex.ui.live.TripFlowViewModel

/** Marks the OEM guidance as shown to the user. */
class OemGuidanceShownAction(
    private val tripVm: TripFlowViewModel,
) : () -> Unit {
    /**
     * As a function type, this can serve directly as a no-argument callback.
     */
    override fun invoke() {
        tripVm.markOemGuidanceShown()
    }
}
