package `in`.alvedex.navigation

import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.session.CheckoutState
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to CheckoutViewModel.update. Two instances with the same receiver compare equal,
 * so the callback stays stable.
 */
internal class CheckoutUpdateRef(receiver: CheckoutViewModel) :
    FunctionReferenceImpl(1, receiver, CheckoutViewModel::class.java, "update", "update(Lin/alvedex/ui/session/CheckoutState;)V", 0),
    (CheckoutState) -> Unit {
    override operator fun invoke(p1: CheckoutState) = (receiver as CheckoutViewModel).update(p1)
}
