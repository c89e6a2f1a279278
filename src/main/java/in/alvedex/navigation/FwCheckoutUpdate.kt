/*
 * Exposes the checkout view model's update method as a callback that takes a CheckoutState.
 */
package `in`.alvedex.navigation

import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.session.CheckoutState

private fun FwCheckoutUpdate(checkoutVm: CheckoutViewModel): (CheckoutState) -> Unit =
    checkoutVm::update
