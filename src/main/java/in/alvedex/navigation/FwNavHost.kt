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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import androidx.navigation.compose.composable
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
    val selectedTab by appViewModel.selectedTab.collectAsStateWithLifecycle()
    val checkout by checkoutViewModel.checkout.collectAsStateWithLifecycle()
    val checkoutAttemptAt by checkoutViewModel.attemptAt.collectAsStateWithLifecycle()
    val startTrip by tripViewModel.startTrip.collectAsStateWithLifecycle()
    val liveTrip by tripViewModel.liveTrip.collectAsStateWithLifecycle()
    val tripTrace by tripViewModel.tripTrace.collectAsStateWithLifecycle()
    val settlement by tripViewModel.settlement.collectAsStateWithLifecycle()
    val manualToll by tripViewModel.manualToll.collectAsStateWithLifecycle()
    val invoiceFile by tripViewModel.invoiceFile.collectAsStateWithLifecycle()
    val hasOpenTrip by tripViewModel.hasOpenTrip.collectAsStateWithLifecycle()
    val tripsHydrated by tripViewModel.hydrated.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    var grantingTrial by remember { mutableStateOf(false) }
    var deletingAccount by remember { mutableStateOf(false) }
    // True only when a freshly issued invoice reported its email as sent or queued.
    val invoiceEmailedByServer = rememberSaveable { mutableStateOf(false) }
    val trips by tripsViewModel.trips.collectAsStateWithLifecycle()
    val tripsSelected by tripsViewModel.selected.collectAsStateWithLifecycle()
    val accountState by accountViewModel.account.collectAsStateWithLifecycle()

    val backStack by nav.currentBackStackEntryAsState()
    // This is null until the first destination is on the back stack, and then `inCab` is false.
    val current = backStack?.destination?.let(::fwRoute)
    val lifecycleOwner = LocalLifecycleOwner.current

    // Dark system bars inside the cab routes, light bars everywhere else.
    val inCab = current in FwRoute.cab
    // Keyed on inCab, so the bar style is reapplied only when navigation crosses between cab and
    // non-cab routes. Nothing is undone on dispose because the next run sets the opposite style.
    DisposableEffect(inCab) {
        if (inCab) {
            activity.enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
                navigationBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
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
            routeEvents(appViewModel, nav, context)
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        val granted = results.values.any { it }
        push(nav, if (granted) FwRoute.StartTrip else FwRoute.LocationDenied)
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
                replace(nav, FwRoute.StartTrip, FwRoute.LocationDenied)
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
        composable<FwRoute.Splash> {
            splashScreen(state, tripsHydrated, nav, hasOpenTrip, screenModifier)
        }

        composable<FwRoute.SignIn> {
            signInScreen(appViewModel, context, nav, screenModifier)
        }

        composable<FwRoute.Tour> {
            tourScreen(nav, appViewModel, screenModifier)
        }

        composable<FwRoute.Trial> {
            trialScreen(nav, scope, appViewModel, screenModifier, grantingTrial)
        }

        composable<FwRoute.PlanSelect> {
            planSelectScreen(checkoutViewModel, nav, screenModifier, checkout)
        }

        composable<FwRoute.Payment> {
            paymentScreen(state, checkoutViewModel, accountState, nav, scope, appViewModel, checkout, context, screenModifier, grantingTrial)
        }

        composable<FwRoute.Gateway> {
            gatewayScreen(checkoutViewModel, nav, scope, appViewModel, checkout, screenModifier, grantingTrial)
        }

        composable<FwRoute.PaySuccess> {
            paySuccessScreen(appViewModel, nav, state, tripViewModel, accountState, hasOpenTrip, context, permissionLauncher, checkout, checkoutAttemptAt, screenModifier)
        }

        composable<FwRoute.PayFailure> {
            payFailureScreen(nav, context, checkout, screenModifier, checkoutAttemptAt)
        }

        composable<FwRoute.PayPending> {
            payPendingScreen(appViewModel, nav, scope, checkout, checkoutViewModel, context, screenModifier, checkoutAttemptAt, grantingTrial)
        }

        composable<FwRoute.Shell> {
            shellScreen(screenModifier, selectedTab, state, appViewModel, tripViewModel, accountState, hasOpenTrip, nav, context, permissionLauncher, trips, tripsViewModel, accountViewModel, checkoutViewModel, scope, deletingAccount)
        }

        composable<FwRoute.StartTrip> {
            startTripScreen(tripViewModel, nav, context, scope, notificationPermissionLauncher, state, screenModifier, startTrip)
        }

        composable<FwRoute.LocationDenied> {
            locationDeniedScreen(nav, context, screenModifier)
        }

        composable<FwRoute.LocationDisclosure> {
            locationDisclosureScreen(nav, scope, tripViewModel, screenModifier)
        }

        composable<FwRoute.LiveTrip> {
            liveTripScreen(tripViewModel, accountState, scope, state, context, appViewModel, nav, liveTrip, screenModifier, tripTrace)
        }

        composable<FwRoute.TripSummary> {
            tripSummaryScreen(nav, settlement, appViewModel, tripsViewModel, screenModifier, tripViewModel)
        }

        composable<FwRoute.Charges> {
            chargesScreen(tripViewModel, nav, screenModifier, settlement)
        }

        composable<FwRoute.Breakdown> {
            breakdownScreen(nav, screenModifier, settlement)
        }

        composable<FwRoute.InvoicePreview> {
            invoicePreviewScreen(tripViewModel, nav, scope, settlement, accountState, context, appViewModel, invoiceEmailedByServer, tripsViewModel, screenModifier, tripsSelected)
        }

        composable<FwRoute.InvoiceSent> {
            invoiceSentScreen(nav, context, invoiceFile, settlement, tripViewModel, screenModifier, invoiceEmailedByServer)
        }

        composable<FwRoute.PdfSaved> {
            pdfSavedScreen(nav, context, invoiceFile, settlement, tripViewModel, tripsViewModel, screenModifier)
        }

        composable<FwRoute.TripSaved> {
            tripSavedScreen(nav, screenModifier, settlement, trips)
        }

        composable<FwRoute.TripDetail> {
            tripDetailScreen(nav, context, invoiceFile, settlement, tripViewModel, screenModifier, tripsSelected, trips)
        }

        composable<FwRoute.PlanDetail> {
            planDetailScreen(state, nav, screenModifier)
        }

        composable<FwRoute.FastagSetup> {
            fastagSetupScreen(nav, accountViewModel, screenModifier, accountState)
        }

        composable<FwRoute.FastagManage> {
            fastagManageScreen(nav, accountViewModel, screenModifier, accountState)
        }

        composable<FwRoute.TollsEmpty> {
            tollsEmptyScreen(nav, tripViewModel, screenModifier, accountState)
        }

        composable<FwRoute.Privacy> {
            privacyScreen(nav, screenModifier)
        }

        composable<FwRoute.Terms> {
            termsScreen(nav, screenModifier)
        }

        composable<FwRoute.ManualToll> {
            manualTollScreen(tripViewModel, nav, screenModifier, manualToll)
        }
    }
}

private fun openPlansOrHome(appViewModel: AppViewModel, nav: NavHostController) {
    // The session is read at call time, not from the composed state.
    val destination = destinationAfterSignIn(appViewModel.session.value)
    if (destination == FwRoute.Shell) {
        appViewModel.selectTab(FwTab.Home)
        // Home is selected before the reset so the Shell opens on it.
        resetTo(nav, FwRoute.Shell)
    } else {
        push(nav, FwRoute.PlanSelect)
    }
}

/**
 * Routes a start-trip request: to the open trip if there is one, to plan selection when the
 * session can't start trips, to StartTrip when location is granted, otherwise asks for location.
 */
private fun openStartTrip(
    appViewModel: AppViewModel,
    state: SessionState,
    tripViewModel: TripFlowViewModel,
    nav: NavHostController,
    context: Context,
    permissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    account: AccountUiState,
    hasOpenTrip: Boolean,
) {
    // The live session value is preferred over the captured `state`, which is used only when the
    // live value is null.
    val current = appViewModel.session.value ?: state
    // This runs before the branch, so it also runs when an open trip is resumed or when plan
    // selection or the permission prompt follows.
    tripViewModel.prepareStart(account)
    when {
        // The open-trip check comes first, so an open trip can still be resumed when the session
        // can no longer start new trips.
        hasOpenTrip -> push(nav, FwRoute.LiveTrip)
        !current.canStartTrip -> push(nav, FwRoute.PlanSelect)
        LocationAccess.granted(context) -> push(nav, FwRoute.StartTrip)
        else -> permissionLauncher.launch(LocationAccess.permissions)
    }
}

/**
 * Begins a trip once the location disclosure has been accepted, asking for the notification
 * permission on Android 13+.
 */
private fun beginTrip(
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
            push(nav, FwRoute.LocationDisclosure)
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
                replace(nav, FwRoute.LiveTrip, FwRoute.StartTrip)
            }
            StartTripResult.NotEntitled -> push(nav, FwRoute.PlanSelect)
        }
    }
}

/** Opens a saved trip's settlement and shows its detail. */
private fun openTrip(
    tripViewModel: TripFlowViewModel,
    tripsViewModel: TripsViewModel,
    nav: NavHostController,
    account: AccountUiState,
    item: TripListItem,
) {
    tripViewModel.openSettlement(tripsViewModel.open(item, account))
    push(nav, FwRoute.TripDetail)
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
 * A null deliveryWarning means there is nothing to show. The emailDelivered default of false
 * applies when no email was confirmed.
 */
private data class IssueLocalResult(
    val file: File,
    val issuedFresh: Boolean,
    val emailDelivered: Boolean = false,
    // Shown when a requested email wasn't sent or when issuing failed.
    val deliveryWarning: String?,
)

/**
 * Confirms the invoiced tolls and issues the invoice on the server, caching the issued PDF; when
 * issuing fails, a locally generated PDF is used instead.
 */
private suspend fun issueOrLocal(
    tripViewModel: TripFlowViewModel,
    s: FareSettlementUiState,
    account: AccountUiState,
    context: Context,
    idemKey: String,
    sendEmail: Boolean,
): IssueLocalResult {
    /**
     * Tolls are confirmed before issuing, so they stay confirmed even when issuing fails and the
     * local PDF is used.
     */
    tripViewModel.confirmInvoicedTolls(s)
    return when (
        val outcome = tripViewModel.issueInvoice(s, idemKey, sendEmail, account.currency.code)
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
                issuedFresh = true,
                emailDelivered = delivered,
                deliveryWarning = warning,
            )
        }
        is IssueInvoiceResult.Failed -> IssueLocalResult(
            file = writeInvoice(context, tripViewModel, s),
            issuedFresh = false,
            emailDelivered = false,
            deliveryWarning = outcome.message,
        )
    }
}

/** Shares the current invoice PDF, generating one locally when there is none yet. */
private fun shareInvoice(
    context: Context,
    invoiceFile: File?,
    tripViewModel: TripFlowViewModel,
    settlement: FareSettlementUiState,
    email: String? = null,
) = ShareIntents.invoice(context, invoiceFile ?: writeInvoice(context, tripViewModel, settlement), settlement, email)
