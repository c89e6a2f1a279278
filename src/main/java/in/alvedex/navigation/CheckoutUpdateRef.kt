/*
 * Adapts a CheckoutViewModel into a plain (CheckoutState) -> Unit callback that forwards each
 * state to update.
 */
package `in`.alvedex.navigation

import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.session.CheckoutState

internal data class CheckoutUpdateRef(private val receiver: CheckoutViewModel) : (CheckoutState) -> Unit {
    override operator fun invoke(checkout: CheckoutState) = receiver.update(checkout)
}
