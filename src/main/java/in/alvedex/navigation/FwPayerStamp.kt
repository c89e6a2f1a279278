/*
 * Records payer details on the checkout view model, taking the name from the session and the city
 * from the account UI state's value at call time.
 */
package `in`.alvedex.navigation

import androidx.compose.runtime.State

import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.onboarding.CheckoutViewModel

internal fun stampPayer(
    checkoutVm: CheckoutViewModel,
    session: SessionState,
    account: State<AccountUiState>,
) = checkoutVm.stampPayer(
    name = session.fullName,
    city = account.value.city,
)
