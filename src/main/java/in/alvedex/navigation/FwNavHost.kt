package `in`.alvedex.navigation

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import `in`.alvedex.core.data.IssueInvoiceResult
import `in`.alvedex.core.data.IssuedInvoice
import `in`.alvedex.core.data.StartTripResult
import `in`.alvedex.core.location.LocationAccess
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.trip.TripTrackingService
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.account.AccountViewModel
import `in`.alvedex.ui.app.AppViewModel
import `in`.alvedex.ui.components.FwTab
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.fare.InvoicePdf
import `in`.alvedex.ui.live.TripFlowViewModel
import `in`.alvedex.ui.motion.FwMotion
import `in`.alvedex.ui.onboarding.CheckoutViewModel
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.trips.TripListItem
import `in`.alvedex.ui.trips.TripsViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.ui.account.FastagManageScreen
import `in`.alvedex.ui.account.FastagSetupScreen
import `in`.alvedex.ui.legal.LegalCopy
import `in`.alvedex.ui.legal.LegalScreen
import `in`.alvedex.ui.onboarding.PayFailureScreen
import `in`.alvedex.ui.onboarding.PlanDetailScreen
import `in`.alvedex.ui.records.TollsEmptyScreen
import `in`.alvedex.ui.records.TripDetailScreen
import `in`.alvedex.ui.session.CheckoutState
import `in`.alvedex.ui.trips.TripsUiState
import java.time.LocalDateTime
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// App navigation: one NavHost over the typed FwRoute destinations, shown once the session has loaded.
@Composable
fun FwNavHost() {
    val context = LocalContext.current
    // This cast throws if the composable is hosted by anything other than a ComponentActivity. The
    // activity is needed for enableEdgeToEdge.
    val activity = context as ComponentActivity
    val nav = rememberNavController()

    // View models shared by all destinations.
    val appViewModel: AppViewModel = hiltViewModel()
    val checkoutViewModel: CheckoutViewModel = hiltViewModel()
    val tripViewModel: TripFlowViewModel = hiltViewModel()
    val tripsViewModel: TripsViewModel = hiltViewModel()
    val accountViewModel: AccountViewModel = hiltViewModel()

    val appState by appViewModel.session.collectAsStateWithLifecycle()
    val selectedTab = appViewModel.selectedTab.collectAsStateWithLifecycle()
    val checkout = checkoutViewModel.checkout.collectAsStateWithLifecycle()
    val checkoutAttemptAt = checkoutViewModel.attemptAt.collectAsStateWithLifecycle()
    val startTrip = tripViewModel.startTrip.collectAsStateWithLifecycle()
    val liveTrip = tripViewModel.liveTrip.collectAsStateWithLifecycle()
    val tripTrace = tripViewModel.tripTrace.collectAsStateWithLifecycle()
    val settlement = tripViewModel.settlement.collectAsStateWithLifecycle()
    val manualToll = tripViewModel.manualToll.collectAsStateWithLifecycle()
    val invoiceFile = tripViewModel.invoiceFile.collectAsStateWithLifecycle()
    val hasOpenTrip = tripViewModel.hasOpenTrip.collectAsStateWithLifecycle()
    val tripsHydrated = tripViewModel.hydrated.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val grantingTrial = remember { mutableStateOf(false) }
    val deletingAccount = remember { mutableStateOf(false) }
    // True only when a freshly issued invoice reported its email as sent or queued.
    val invoiceEmailedByServer = rememberSaveable { mutableStateOf(false) }
    val trips = tripsViewModel.trips.collectAsStateWithLifecycle()
    val tripsSelected = tripsViewModel.selected.collectAsStateWithLifecycle()
    val accountState = accountViewModel.account.collectAsStateWithLifecycle()

    val backStack by nav.currentBackStackEntryAsState()
    // This is null until the first destination is on the back stack, and then `inCab` is false.
    val current = backStack?.destination?.fwRoute()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Dark system bars inside the cab routes, light bars everywhere else.
    val inCab = current in FwRoute.Cab
    // Keyed on inCab, so the bar style is reapplied only when navigation crosses between cab and
    // non-cab routes. Nothing is undone on dispose because the next run sets the opposite style.
    DisposableEffect(inCab) {
        if (inCab) {
            activity.enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
                navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            )
        } else {
            activity.enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
                navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            )
        }
        onDispose {}
    }

    // App-level navigation events are handled while the UI is at least STARTED.
    LaunchedEffect(appViewModel, lifecycleOwner) {
        // Collection is cancelled below STARTED and restarted on return, so events are not handled
        // while the UI is stopped.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectAppEvents(appViewModel, nav, context)
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        val granted = results.values.any { it }
        nav.push(if (granted) FwRoute.StartTrip else FwRoute.LocationDenied)
    }
    // The notification permission result is not acted on.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { }
    // On resume of the location-denied screen with location now granted, go back to StartTrip,
    // or replace the denied screen with StartTrip when it is not on the back stack.
    DisposableEffect(lifecycleOwner, current) {
        // The observer captures `current` from this composition, so the effect is keyed on it and
        // re-registered on every route change; otherwise a resume would test a stale route.
        // popBackStack returns false when StartTrip is not on the back stack, and only then is the
        // denied screen replaced.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME &&
                current == FwRoute.LocationDenied &&
                LocationAccess.granted(context) &&
                !nav.popBackStack(FwRoute.StartTrip, inclusive = false)
            ) {
                nav.replace(FwRoute.StartTrip, FwRoute.LocationDenied)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Full-screen page background for the NavHost; shown alone until the session has loaded.
    val fieldModifier = Modifier
        .fillMaxSize()
        .background(FwColor.page)
    // Nothing is routed until the session has loaded.
    val state = appState
    // This returns after the effects and launchers are registered, so they stay active while the
    // blank page is shown.
    if (state == null) {
        Box(fieldModifier)
        return
    }

    val screenModifier = Modifier.fillMaxSize()

    NavHost(
        navController = nav,
        startDestination = FwRoute.Splash,
        modifier = fieldModifier,
        enterTransition = {
            val forward = targetState.destination.order() > initialState.destination.order()
            FwMotion.stackIn(forward)
        },
        exitTransition = {
            val forward = targetState.destination.order() > initialState.destination.order()
            FwMotion.stackOut(forward)
        },
        popEnterTransition = {
            val forward = targetState.destination.order() > initialState.destination.order()
            FwMotion.stackIn(forward)
        },
        popExitTransition = {
            val forward = targetState.destination.order() > initialState.destination.order()
            FwMotion.stackOut(forward)
        },
    ) {
        splashScreen(state, tripsHydrated, nav, hasOpenTrip, screenModifier)

        signInScreen(appViewModel, context, nav, screenModifier)

        tourScreen(nav, appViewModel, screenModifier)

        trialScreen(nav, scope, appViewModel, screenModifier, grantingTrial)

        planSelectScreen(checkoutViewModel, nav, screenModifier, checkout)

        paymentScreen(state, checkoutViewModel, accountState, nav, scope, appViewModel, checkout, context, screenModifier, grantingTrial)

        gatewayScreen(checkoutViewModel, nav, scope, appViewModel, checkout, screenModifier, grantingTrial)

        paySuccessScreen(appViewModel, nav, state, tripViewModel, accountState, hasOpenTrip, context, permissionLauncher, checkout, checkoutAttemptAt, screenModifier)

        payFailureScreen(nav, context, checkout, screenModifier, checkoutAttemptAt)

        payPendingScreen(appViewModel, nav, scope, checkout, checkoutViewModel, context, screenModifier, checkoutAttemptAt, grantingTrial)

        shellScreen(screenModifier, selectedTab, state, appViewModel, tripViewModel, accountState, hasOpenTrip, nav, context, permissionLauncher, trips, tripsViewModel, accountViewModel, checkoutViewModel, scope, deletingAccount)

        startTripScreen(tripViewModel, nav, context, scope, notificationPermissionLauncher, state, screenModifier, startTrip)

        locationDeniedScreen(nav, context, screenModifier)

        locationDisclosureScreen(nav, scope, tripViewModel, screenModifier)

        liveTripScreen(tripViewModel, accountState, scope, state, context, appViewModel, nav, liveTrip, screenModifier, tripTrace)

        tripSummaryScreen(nav, settlement, appViewModel, tripsViewModel, screenModifier, tripViewModel)

        chargesScreen(tripViewModel, nav, screenModifier, settlement)

        breakdownScreen(nav, screenModifier, settlement)

        invoicePreviewScreen(tripViewModel, nav, scope, settlement, accountState, context, appViewModel, invoiceEmailedByServer, tripsViewModel, screenModifier, tripsSelected)

        invoiceSentScreen(nav, context, invoiceFile, settlement, tripViewModel, screenModifier, invoiceEmailedByServer)

        pdfSavedScreen(nav, context, invoiceFile, settlement, tripViewModel, tripsViewModel, screenModifier)

        tripSavedScreen(nav, screenModifier, settlement, trips)

        tripDetailScreen(nav, context, invoiceFile, settlement, tripViewModel, screenModifier, tripsSelected, trips)

        planDetailScreen(state, nav, screenModifier)

        fastagSetupScreen(nav, accountViewModel, screenModifier, accountState)

        fastagManageScreen(nav, accountViewModel, screenModifier, accountState)

        tollsEmptyScreen(nav, tripViewModel, screenModifier, accountState)

        privacyScreen(nav, screenModifier)

        termsScreen(nav, screenModifier)

        manualTollScreen(tripViewModel, nav, screenModifier, manualToll)
    }
}

internal fun openPlansOrHome(appViewModel: AppViewModel, nav: NavHostController) {
    // The session is read at call time, not from the composed state.
    val destination = destinationAfterSignIn(appViewModel.session.value)
    if (destination == FwRoute.Shell) {
        appViewModel.selectTab(FwTab.Home)
        // Home is selected before the reset so the Shell opens on it.
        nav.resetTo(FwRoute.Shell)
    } else {
        nav.push(FwRoute.PlanSelect)
    }
}

/**
 * Routes a start-trip request: to the open trip if there is one, to plan selection when the
 * session can't start trips, to StartTrip when location is granted, otherwise asks for location.
 */
internal fun openStartTrip(
    appViewModel: AppViewModel,
    state: SessionState,
    tripViewModel: TripFlowViewModel,
    nav: NavHostController,
    context: Context,
    permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    account: State<AccountUiState>,
    hasOpenTrip: State<Boolean>,
) {
    // The live session value is preferred over the captured `state`, which is used only when the
    // live value is null.
    val current = appViewModel.session.value ?: state
    // This runs before the branch, so it also runs when an open trip is resumed or when plan
    // selection or the permission prompt follows.
    tripViewModel.prepareStart(account.value)
    when {
        // The open-trip check comes first, so an open trip can still be resumed when the session
        // can no longer start new trips.
        hasOpenTrip.value -> nav.push(FwRoute.LiveTrip)
        !current.canStartTrip -> nav.push(FwRoute.PlanSelect)
        LocationAccess.granted(context) -> nav.push(FwRoute.StartTrip)
        else -> permissionLauncher.launch(LocationAccess.permissions)
    }
}

/**
 * Begins a trip once the location disclosure has been accepted, asking for the notification
 * permission on Android 13+.
 */
internal fun beginTrip(
    scope: CoroutineScope,
    tripViewModel: TripFlowViewModel,
    nav: NavHostController,
    notificationLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    state: SessionState,
    context: Context,
    reuseCachedCard: Boolean = false,
) {
    scope.launch {
        // Nothing else happens until the disclosure is accepted: no notification prompt, no trip
        // start and no tracking service.
        if (!tripViewModel.disclosureAccepted()) {
            nav.push(FwRoute.LocationDisclosure)
            return@launch
        }
        // POST_NOTIFICATIONS exists only from API 33. The launch does not wait for the answer, and
        // its result is ignored, so the trip starts whether or not it is granted.
        if (Build.VERSION.SDK_INT >= 33) {
            notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        when (tripViewModel.beginTrip(state, reuseCachedCard)) {
            is StartTripResult.Started, StartTripResult.AlreadyOpen -> {
                // AlreadyOpen is handled like Started, so the tracking service is started again
                // for a trip that is already open.
                TripTrackingService.start(context)
                // Replace StartTrip so Back from the live trip doesn't return to it.
                nav.replace(FwRoute.LiveTrip, FwRoute.StartTrip)
            }
            StartTripResult.NotEntitled -> nav.push(FwRoute.PlanSelect)
        }
    }
}

/** Opens a saved trip's settlement and shows its detail. */
internal fun openTrip(
    tripViewModel: TripFlowViewModel,
    tripsViewModel: TripsViewModel,
    nav: NavHostController,
    account: State<AccountUiState>,
    item: TripListItem,
) {
    tripViewModel.openSettlement(tripsViewModel.open(item, account.value))
    nav.push(FwRoute.TripDetail)
}

/** Generates the invoice PDF locally and records it as the current invoice file. */
private fun writeInvoice(context: Context, tripViewModel: TripFlowViewModel, s: FareSettlementUiState): File =
    InvoicePdf.write(context, s).also { tripViewModel.invoiceWritten(it) }

/**
 * Caches a server-issued invoice PDF under the cache dir's "invoices" folder and records it as the
 * current invoice file.
 */
private fun persistIssued(context: Context, tripViewModel: TripFlowViewModel, issued: IssuedInvoice): File {
    // The result of mkdirs is ignored, and an existing folder is fine. This is a second
    // ComponentActivity cast that throws for any other context.
    val dir = File((context as ComponentActivity).cacheDir, "invoices").also { it.mkdirs() }
    // A '/' in the invoice number would otherwise create subfolders, so "A/1" is stored as
    // "A-1.pdf". Issuing the same number again overwrites the earlier file.
    val file = File(dir, "${issued.number.replace('/', '-')}.pdf").apply { writeBytes(issued.pdf) }
    tripViewModel.invoiceWritten(file)
    return file
}

/**
 * Confirms the invoiced tolls and issues the invoice on the server, caching the issued PDF; when
 * issuing fails, a locally generated PDF is used instead.
 */
internal suspend fun issueOrLocal(
    tripViewModel: TripFlowViewModel,
    settlement: State<FareSettlementUiState>,
    account: State<AccountUiState>,
    context: Context,
    email: String?,
    sendEmail: Boolean,
): IssueLocalResult {
    val s = settlement.value
    /**
     * Tolls are confirmed before issuing, so they stay confirmed even when issuing fails and the
     * local PDF is used.
     */
    tripViewModel.confirmInvoicedTolls(s)
    return when (
        val outcome = tripViewModel.issueInvoice(s, email, sendEmail, account.value.currency.code)
    ) {
        is IssueInvoiceResult.Issued -> {
            // Delivered only if an email was requested and the server reports it as sent or queued.
            val delivered = sendEmail && outcome.invoice.emailStatus in setOf("sent", "queued")
            // A warning appears only when an email was requested. Issuing without an email request
            // never produces one.
            val warning = if (sendEmail && !delivered) {
                "Invoice ${outcome.invoice.number} saved, but email was not sent (${outcome.invoice.emailStatus}). " +
                    "Copy that status if you message us."
            } else {
                null
            }
            IssueLocalResult(
                file = persistIssued(context, tripViewModel, outcome.invoice),
                fromServer = true,
                emailed = delivered,
                warning = warning,
            )
        }
        is IssueInvoiceResult.Failed -> IssueLocalResult(
            file = writeInvoice(context, tripViewModel, s),
            fromServer = false,
            emailed = false,
            warning = outcome.message,
        )
    }
}

/** Shares the current invoice PDF, generating one locally when there is none yet. */
internal fun shareInvoice(
    context: Context,
    invoiceFile: State<File?>,
    tripViewModel: TripFlowViewModel,
    settlement: State<FareSettlementUiState>,
    email: String? = null,
) = ShareIntents.invoice(
    context,
    invoiceFile.value ?: writeInvoice(context, tripViewModel, settlement.value),
    settlement.value,
    email,
)

/** Registers the payment-failure route: retry and another method go back to Payment. */
internal fun NavGraphBuilder.payFailureScreen(
    nav: NavHostController,
    context: Context,
    checkout: State<CheckoutState>,
    full: Modifier,
    attemptAt: State<LocalDateTime>,
) = composable<FwRoute.PayFailure> {
    PayFailureScreen(
        checkout = checkout.value,
        attemptedAt = attemptAt.value,
        onBack = { nav.back() },
        onTryAgain = { nav.backTo(FwRoute.Payment) },
        onDifferentMethod = { nav.backTo(FwRoute.Payment) },
        onSupport = { ShareIntents.paymentSupport(context, checkout.value) },
        modifier = full,
    )
}

/**
 * Registers the trip-detail route for the trip selected in the Trips tab, as the list now holds
 * it. Its invoice opens in the preview; "Add charges" edits an open trip, "Resend" shares the PDF.
 */
internal fun NavGraphBuilder.tripDetailScreen(
    nav: NavHostController,
    context: Context,
    invoiceFile: State<File?>,
    settlement: State<FareSettlementUiState>,
    tripViewModel: TripFlowViewModel,
    full: Modifier,
    selected: State<TripListItem?>,
    trips: State<TripsUiState>,
) = composable<FwRoute.TripDetail> {
    val picked = selected.value ?: return@composable
    val trip = trips.value.trips.find { it.id == picked.id } ?: picked
    val historyId = settlement.value.historyId
    val trace by remember(historyId) { tripViewModel.trace(historyId) }
        .collectAsStateWithLifecycle(initialValue = TripTrace.empty)
    TripDetailScreen(
        trip = trip,
        path = trace.driven,
        onBack = { nav.back() },
        onShare = { ShareIntents.tripText(context, trip) },
        onPrimary = { nav.push(FwRoute.InvoicePreview) },
        onSecondary = {
            if (trip.invoiced) {
                shareInvoice(context, invoiceFile, tripViewModel, settlement, settlement.value.email.ifBlank { null })
            } else {
                nav.push(FwRoute.Charges)
            }
        },
        modifier = full,
    )
}

/** Registers the plan-detail route (the current plan; changing it goes to plan selection). */
internal fun NavGraphBuilder.planDetailScreen(session: SessionState, nav: NavHostController, full: Modifier) =
    composable<FwRoute.PlanDetail> {
        PlanDetailScreen(
            session = session,
            onBack = { nav.back() },
            onChangePlan = { nav.push(FwRoute.PlanSelect) },
            modifier = full,
        )
    }

/** Registers the FASTag setup route: linking stores the SMS choice and returns. */
internal fun NavGraphBuilder.fastagSetupScreen(
    nav: NavHostController,
    accountVm: AccountViewModel,
    full: Modifier,
    account: State<AccountUiState>,
) = composable<FwRoute.FastagSetup> {
    FastagSetupScreen(
        state = account.value,
        onBack = { nav.back() },
        onLink = { smsOn -> accountVm.linkFastag(smsOn); nav.back() },
        modifier = full,
    )
}

/** Registers the FASTag manage route: SMS import and vehicle edits go to the account view model. */
internal fun NavGraphBuilder.fastagManageScreen(
    nav: NavHostController,
    accountVm: AccountViewModel,
    full: Modifier,
    account: State<AccountUiState>,
) = composable<FwRoute.FastagManage> {
    FastagManageScreen(
        state = account.value,
        onBack = { nav.back() },
        onLink = accountVm::linkFastag,
        onSetVehicle = accountVm::setVehicle,
        modifier = full,
    )
}

/** Registers the no-tolls route: a toll can still be added by hand. */
internal fun NavGraphBuilder.tollsEmptyScreen(
    nav: NavHostController,
    tripViewModel: TripFlowViewModel,
    full: Modifier,
    account: State<AccountUiState>,
) = composable<FwRoute.TollsEmpty> {
    TollsEmptyScreen(
        account = account.value,
        onBack = { nav.back() },
        onAddManual = {
            tripViewModel.resetManualToll()
            nav.replace(FwRoute.ManualToll, FwRoute.TollsEmpty)
        },
        modifier = full,
    )
}

/** Registers the privacy page; its link opens the terms in its place. */
internal fun NavGraphBuilder.privacyScreen(nav: NavHostController, full: Modifier) =
    composable<FwRoute.Privacy> {
        LegalScreen(LegalCopy.privacy, "Terms", { nav.replace(FwRoute.Terms, FwRoute.Privacy) }, { nav.back() }, full)
    }

/** Registers the terms page; its link opens the privacy policy in its place. */
internal fun NavGraphBuilder.termsScreen(nav: NavHostController, full: Modifier) =
    composable<FwRoute.Terms> {
        LegalScreen(LegalCopy.terms, "Privacy", { nav.replace(FwRoute.Privacy, FwRoute.Terms) }, { nav.back() }, full)
    }
