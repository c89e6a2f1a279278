/*
 * Chooses and builds the screen for the given tab, wiring its callbacks to the app, trip, trips,
 * account and checkout view models and to the navigation controller. Tab switches go through
 * app.selectTab, while deeper pages are pushed as routes. Home and Trips both open trips through
 * openTrip and start them through StartTripAction, so the two tabs behave alike. On the Account
 * tab, session-ending actions reset navigation to sign-in, and the deletingAccount flag guards
 * deletion and is also passed to the screen as deleting.
 */
package `in`.alvedex.navigation

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.account.AccountScreen
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.account.AccountViewModel
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.home.HomeScreen
import `in`.alvedex.ui.home.HomeUiState
import `in`.alvedex.ui.home.RecentTripUi
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.trips.TripsScreen
import `in`.alvedex.ui.trips.TripsUiState
import `in`.alvedex.ui.trips.TripsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders a top-level tab (Home / Trips / Account).
 * Pure UI dispatch — all state/actions are passed in.
 */
@Composable
internal fun AnimatedContentScope.FwNavHostTabContent(
    tab: FwTab,
    session: SessionState,
    app: AppViewModel,
    tripVm: TripFlowViewModel,
    tripsVm: TripsViewModel,
    tripsList: State<TripsUiState>,
    accountVm: AccountViewModel,
    account: State<AccountUiState>,
    checkoutVm: CheckoutViewModel,
    selectedTab: State<FwTab>,
    hasOpenTrip: State<Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    nav: NavHostController,
    context: Context,
    scope: CoroutineScope,
    deletingAccount: MutableState<Boolean>,
    full: Modifier,
) {
    when (tab) {
        FwTab.Home -> {
            // HomeUiState is rebuilt only when the session or the trips list value changes.
            // Otherwise the remembered state is reused across recompositions.
            val homeState = remember(session, tripsList.value) {
                HomeUiState.from(session, tripsList.value)
            }
            // The lookup reads tripsList.value when a recent item is clicked, so it searches the
            // list as it is at that moment, not as it was at composition.
            val openRecent = object : (RecentTripUi) -> Unit {
                override fun invoke(recent: RecentTripUi) {
                    // Recent items are matched to the full trips list by id. If no trip has that
                    // id, the user is sent to the Trips tab instead of opening a trip.
                    val match = tripsList.value.trips.find { trip -> trip.id == recent.id }
                    if (match == null) {
                        app.selectTab(FwTab.Trips)
                    } else {
                        openTrip(tripVm, tripsVm, nav, account, match)
                    }
                }
            }
            // Send invoice and earnings taps both only switch to the Trips tab. The upgrade banner
            // opens PlanSelect when session.bannerOpensPlans is true, and PlanDetail otherwise.
            HomeScreen(
                state = homeState,
                selectedTab = selectedTab.value,
                onStartTrip = {
                    StartTripAction(app, session, tripVm, nav, context, permissionLauncher, account, hasOpenTrip)()
                },
                onSendInvoice = openLatest@{ app.selectTab(FwTab.Trips) },
                onRecentClick = openRecent,
                onEarningsClick = seeAll@{ app.selectTab(FwTab.Trips) },
                onUpgradeClick = {
                    nav.push(if (session.bannerOpensPlans) FwRoute.PlanSelect else FwRoute.PlanDetail)
                },
                onTabSelect = app::selectTab,
                modifier = full,
            )
        }

        // Filter and state changes from the Trips screen are sent back through
        // TripsViewModel.onApply.
        FwTab.Trips -> TripsScreen(
            state = tripsList.value,
            onStateChange = tripsVm::onApply,
            selectedTab = selectedTab.value,
            onTabSelect = { app.selectTab(it) },
            onTripClick = { trip -> openTrip(tripVm, tripsVm, nav, account, trip) },
            onStartFirstTrip = startDriving@{
                // A new StartTripAction is built and invoked right away, the same path as the
                // start button on Home.
                StartTripAction(app, session, tripVm, nav, context, permissionLauncher, account, hasOpenTrip)()
            },
            modifier = full,
        )

        // Both upgrade callbacks push PlanDetail, whatever the session state.
        FwTab.Account -> AccountScreen(
            state = account.value,
            onApply = accountVm::onApply,
            currentTab = selectedTab.value,
            onSelectTab = { app.selectTab(it) },
            onUpgrade = upgrade@{ nav.push(FwRoute.PlanDetail) },
            onUpgradeForLiveTracking = upgradeForLtr@{ nav.push(FwRoute.PlanDetail) },
            onLinkFastag = linkFastag@{
                // account.value is read at tap time. A linked FASTag goes to the manage page, an
                // unlinked one to setup.
                nav.push(if (account.value.fastagLinked) FwRoute.FastagManage else FwRoute.FastagSetup)
            },
            onPrivacy = privacy@{ nav.push(FwRoute.Privacy) },
            onTerms = terms@{ nav.push(FwRoute.Terms) },
            onSignOut = signOut@{
                // Sign-out clears the app session and then the checkout state before navigating to
                // sign-in with resetTo.
                app.signOut()
                checkoutVm.reset()
                nav.resetTo(FwRoute.SignIn)
            },
            onDeleteAccount = deleteAccount@{
                // Ignore repeated taps while a deletion is already running.
                if (!deletingAccount.value) {
                    // The flag is set before the coroutine launches, so a second tap in the same
                    // frame already sees true and is ignored.
                    deletingAccount.value = true
                    scope.launch {
                        // The routine gets the same deletingAccount flag, and the launched
                        // coroutine's scope is passed as its argument.
                        DeleteAccountRoutine(app, checkoutVm, nav, accountVm, deletingAccount)(this)
                    }
                }
            },
            deleting = deletingAccount.value,
            modifier = full,
        )
    }
}
