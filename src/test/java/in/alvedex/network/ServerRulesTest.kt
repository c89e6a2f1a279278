package `in`.alvedex.network

import android.app.Application
import com.google.android.libraries.identity.googleid.StandInGoogleAccount
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import `in`.alvedex.core.data.CheckoutPrepareResult
import `in`.alvedex.core.data.DefaultAccountClosure
import `in`.alvedex.core.data.DefaultAuthRepository
import `in`.alvedex.core.data.DefaultSessionRepository
import `in`.alvedex.core.data.DeleteAccountResult
import `in`.alvedex.core.data.DefaultFastagRepository
import `in`.alvedex.core.data.DefaultInvoiceRepository
import `in`.alvedex.core.data.IssueInvoiceResult
import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.core.data.TokenRepository
import `in`.alvedex.core.database.di.DatabaseModule
import `in`.alvedex.core.database.trip.TripEntity
import `in`.alvedex.core.datastore.AccountLocalDataSource
import `in`.alvedex.core.datastore.AuthLocalDataSource
import `in`.alvedex.core.datastore.SessionLocalDataSource
import `in`.alvedex.core.model.Entitlement
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.network.ApiResult
import `in`.alvedex.core.network.apiCall
import `in`.alvedex.core.network.di.NetworkModule
import `in`.alvedex.core.network.model.FareTripInputDto
import `in`.alvedex.core.network.model.InvoiceDto
import `in`.alvedex.core.network.model.InvoiceLetterheadDto
import `in`.alvedex.core.network.model.InvoiceLineRequestDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import `in`.alvedex.core.network.model.RateCardDto
import `in`.alvedex.core.network.model.RefreshRequestDto
import `in`.alvedex.core.network.model.TripDto
import `in`.alvedex.core.network.model.TripListDto
import `in`.alvedex.core.network.model.UpsertTripRequestDto
import `in`.alvedex.stubs.server.FwServer
import java.nio.file.Files
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stand-in server's rules, driven through the app's own network layer and repositories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the rules need no app graph
class ServerRulesTest {
    /**
     * Field initializers run top to bottom, so the server is started and pointAppHere is called
     * before apiConfig and the client below are built.
     */
    private val server = FwServer().start().pointAppHere()
    private val config = NetworkModule.apiConfig()
    private val json = NetworkModule.json()
    /**
     * A separate directory per test instance keeps one test's stored tokens and session from
     * reaching another test.
     */
    private val dir = Files.createTempDirectory("fw-prefs")
    /**
     * The same TokenRepository goes to the HTTP client and to auth, so the assertions on tokens
     * read the state those two share.
     */
    private val tokens = TokenRepository(AuthLocalDataSource(store("auth")), Clock.systemUTC())
    private val api = NetworkModule.fwApi(config, NetworkModule.okHttp(tokens), json)
    private val sessions = DefaultSessionRepository(SessionLocalDataSource(store("session")))
    /**
     * auth also holds sessions, which is why tests read entitlement and signed-in state back
     * through sessions.session.first() after auth calls.
     */
    private val auth = DefaultAuthRepository(config, api, json, tokens, sessions)

    @After fun stop() = server.close()

    /**
     * Each name maps to its own file under dir, and each name is used once per instance, so no two
     * stores are opened on the same file.
     */
    private fun store(name: String) = PreferenceDataStoreFactory.create { dir.resolve("$name.preferences_pb").toFile() }

    /**
     * Deleting the account and signing in again on the same device still gets the trial refused,
     * so the server's record of a used trial outlives the account, and the new session ends up
     * Expired.
     */
    @Test fun trialIsGrantedOncePerAccountEvenAfterDeletion() = runBlocking<Unit> {
        assertIs<SignInResult.Success>(auth.signIn())
        val trial = assertIs<SignInResult.Success>(auth.startTrial()).session
        assertEquals(Entitlement.Trial, trial.entitlement)
        assertEquals(LocalDate.now().plusDays(7), trial.trialEndsOn)
        val refused = "The free trial has already been used on this account."
        assertEquals(refused, assertIs<SignInResult.Failure>(auth.startTrial()).message)

        assertIs<ApiResult.Success<*>>(apiCall(json) { api.deleteAccount() })
        assertIs<SignInResult.Success>(auth.signIn()) // a new account for the same device
        assertEquals(refused, assertIs<SignInResult.Failure>(auth.startTrial()).message)
        assertEquals(Entitlement.Expired, sessions.session.first().entitlement)
    }

    /**
     * A monthly order is quoted at 29_900 paise, and activate is refused until mockOrders is
     * switched on.
     */
    @Test fun onlyASignedPaymentUnlocksAPlan() = runBlocking<Unit> {
        auth.signIn()
        val order = assertIs<CheckoutPrepareResult.Razorpay>(auth.prepareCheckout(PlanInterval.Monthly)).order
        assertEquals(server.keyId, order.keyId)
        assertEquals(29_900, order.amountPaise)
        assertIs<SignInResult.Failure>(auth.activate(PlanInterval.Monthly)) // real orders are not mock-paid

        // The signature is genuine but was made for pay_2 while the claim names pay_1, so the
        // server refuses the mismatch and the entitlement stays Expired.
        val forged = auth.confirmRazorpay(order.providerOrderId, "pay_1", server.signPayment(order.providerOrderId, "pay_2"))
        assertIs<SignInResult.Failure>(forged)
        assertEquals(Entitlement.Expired, sessions.session.first().entitlement)

        val signature = server.signPayment(order.providerOrderId, "pay_1")
        val paid = assertIs<SignInResult.Success>(auth.confirmRazorpay(order.providerOrderId, "pay_1", signature)).session
        assertEquals(Entitlement.Active, paid.entitlement)
        assertEquals(LocalDate.now().plusMonths(1), paid.renewsOn)

        // With mock orders allowed, activate succeeds without a signature, and the yearly term
        // starts where the paid month ends: today plus 1 month plus 12 months.
        server.mockOrders = true
        val yearly = assertIs<SignInResult.Success>(auth.activate(PlanInterval.Yearly)).session
        assertEquals(PlanInterval.Yearly, yearly.plan)
        assertEquals(LocalDate.now().plusMonths(1).plusMonths(12), yearly.renewsOn) // added to the paid month
    }

    @Test fun staleAccessTokenIsRefreshedAndTheOldRefreshTokenStopsWorking() = runBlocking<Unit> {
        // Because the token counts as stale at once, refreshMe has to spend the refresh token. The
        // server then rotates it, and sending the first token again gets 401.
        server.accessTokenTtl = Duration.ofSeconds(30) // inside the app's 60 s margin: stale at once
        auth.signIn()
        val first = tokens.refreshToken()!!
        assertNull(tokens.currentToken())
        server.accessTokenTtl = Duration.ofHours(1)

        assertIs<SignInResult.Success>(auth.refreshMe())
        assertNotEquals(first, tokens.refreshToken())
        assertEquals(401, assertIs<ApiResult.HttpError>(apiCall(json) { api.refresh(RefreshRequestDto(first)) }).status)
    }

    @Test fun requestsWithoutAValidTokenGet401() = runBlocking<Unit> {
        auth.signIn()
        val refresh = tokens.refreshToken()!!
        // After signOut, the saved refresh token is refused as well as the bare me call, and
        // startTrial reports the signed-out message instead of calling through.
        auth.signOut()
        assertEquals(401, assertIs<ApiResult.HttpError>(apiCall(json) { api.me() }).status)
        assertEquals(401, assertIs<ApiResult.HttpError>(apiCall(json) { api.refresh(RefreshRequestDto(refresh)) }).status)
        assertEquals("You're signed out. Sign in again to unlock trips.", assertIs<SignInResult.Failure>(auth.startTrial()).message)
    }

    @Test fun googleSignInTakesOnlyWellSignedIdTokens() = runBlocking<Unit> {
        val account = StandInGoogleAccount.parse("Asha Rao <asha@example.com>")!!
        val token = StandInGoogleAccount.idToken(account, "client-id")
        // The forged token keeps the header and payload of a token for another email but takes the
        // genuine token's signature. The signature no longer matches the payload, so sign-in
        // fails, while the untouched token signs in with its name and email.
        val forged = StandInGoogleAccount.idToken(account.copy(email = "ravi@example.com"), "client-id")
            .split('.').let { "${it[0]}.${it[1]}.${token.substringAfterLast('.')}" }
        assertIs<SignInResult.Failure>(auth.signInWithGoogle(forged))
        val session = assertIs<SignInResult.Success>(auth.signInWithGoogle(token)).session
        assertEquals("Asha Rao" to "asha@example.com", session.fullName to session.email)
    }

    /**
     * A trip row with status "active" blocks deletion with TripInProgress and leaves the server
     * account intact. Once the trip is "stopped", deletion removes the local trip, clears the
     * refresh token and signs the session out, and the server refuses the old refresh token.
     */
    @Test fun accountDeletionWaitsForTheOpenTripThenWipesServerAndDevice() = runBlocking<Unit> {
        val db = DatabaseModule.database(ApplicationProvider.getApplicationContext())
        val closure = DefaultAccountClosure(config, api, json, tokens, sessions, db, AccountLocalDataSource(store("account")))
        auth.signIn()
        val open = TripEntity(
            id = "t1", status = "active", fareMode = "per_km", ratePerKm = 35, hourlyRate = 250, bookedHours = 0,
            customer = "", vehicleBody = "", vehiclePlate = "", startingPoint = "MG Road", note = "",
            startedAtMs = 1L, clockAtMs = 1L,
        )
        db.tripDao().insert(open)
        assertEquals(DeleteAccountResult.TripInProgress, closure.deleteAccount())
        assertIs<SignInResult.Success>(auth.refreshMe()) // the account is still there

        db.tripDao().update(open.copy(status = "stopped", stoppedAtMs = 2L))
        val refresh = tokens.refreshToken()!!
        assertEquals(DeleteAccountResult.Deleted, closure.deleteAccount())
        assertNull(db.tripDao().byId("t1"))
        assertNull(tokens.refreshToken())
        assertEquals(false, sessions.session.first().signedIn)
        assertEquals(401, assertIs<ApiResult.HttpError>(apiCall(json) { api.refresh(RefreshRequestDto(refresh)) }).status)
        db.close()
    }

    /**
     * Without a plan, issue fails with the renewal message. With the trial, two calls with
     * idempotency key k1 return equal results, and numbering runs per year from 0001.
     */
    @Test fun invoicesNeedAPlanAreIdempotentNumberedAndPricedByTheFareRules() = runBlocking<Unit> {
        val invoices = DefaultInvoiceRepository(config, api, json)
        auth.signIn()
        assertEquals("Your plan has ended. Renew to issue invoices.", assertIs<IssueInvoiceResult.Failed>(invoices.issue(invoice)).message)
        auth.startTrial()

        val first = apiCall(json) { api.issueInvoice(idempotencyKey = "k1", body = invoice) }
        val again = apiCall(json) { api.issueInvoice(idempotencyKey = "k1", body = invoice) }
        assertEquals(first, again)
        val year = LocalDate.now().year
        assertEquals("FW-$year-0001", assertIs<ApiResult.Success<InvoiceDto>>(first).value.number)

        // This separate issue is numbered 0002. Its total is fare 43_750 + parking 2_000 + GST
        // 8_235 + toll 5_000 = 58_985 paise.
        val issued = assertIs<IssueInvoiceResult.Issued>(invoices.issue(invoice)).invoice
        assertEquals("FW-$year-0002", issued.number)
        // 12.5 km at ₹35 = 43750; GST 18% on it and the taxable parking 2000 = 8235; toll 5000 untaxed
        assertEquals(58_985L, issued.totalPaise)
        // The first five bytes of the returned document must be the PDF header.
        assertEquals("%PDF-", String(issued.pdf, 0, 5))

        // Emailing reports "queued", and the message lands in the server's mailbox addressed to
        // the given recipient.
        assertEquals("queued", assertIs<IssueInvoiceResult.Issued>(invoices.email(issued.id, "rider@example.com")).invoice.emailStatus)
        assertEquals(listOf("rider@example.com"), server.mailbox.map { it.to })
    }

    /**
     * Replaying key k1 returns the same response. Key k2, based on an old timestamp, gets 409. Key
     * k3, based on the saved updatedAt, moves updatedAt forward. The list then holds a single trip
     * with fare 9_000, so the upsert replaced the trip with the same localId instead of adding
     * one.
     */
    @Test fun tripUpsertReplaysItsKeyAndRefusesAStaleBase() = runBlocking<Unit> {
        auth.signIn()
        val first = apiCall(json) { api.upsertTrip("k1", trip(baseUpdatedAt = null)) }
        val saved = assertIs<ApiResult.Success<TripDto>>(first).value
        assertEquals(first, apiCall(json) { api.upsertTrip("k1", trip(baseUpdatedAt = null)) })

        val stale = apiCall(json) { api.upsertTrip("k2", trip(baseUpdatedAt = "2020-01-01T00:00:00Z")) }
        assertEquals(409, assertIs<ApiResult.HttpError>(stale).status)
        val next = apiCall(json) { api.upsertTrip("k3", trip(baseUpdatedAt = saved.updatedAt, farePaise = 9_000)) }
        val updated = assertIs<ApiResult.Success<TripDto>>(next).value
        assertTrue(Instant.parse(updated.updatedAt).isAfter(Instant.parse(saved.updatedAt)))
        assertEquals(listOf(9_000), assertIs<ApiResult.Success<TripListDto>>(apiCall(json) { api.trips() }).value.trips.map { it.farePaise })
    }

    /**
     * Of three tolls, only the one for this plate inside the 10:00–11:00 window is found, even
     * though the query plate differs in case and spacing. Confirming it as not accepted drops it
     * from later lookups.
     */
    @Test fun fastagLookupMatchesPlateAndTimeWindowAndDropsRejectedTolls() = runBlocking<Unit> {
        val fastag = DefaultFastagRepository(config, api, json)
        val start = Instant.parse("2026-03-01T10:00:00Z")
        val inside = server.addToll("KA 01 AB 1234", "Electronic City", start.plusSeconds(600), 4_500)
        server.addToll("KA 01 AB 1234", "Attibele", start.plusSeconds(7_200), 6_000) // after the trip
        server.addToll("KA 02 CD 5678", "Hoskote", start.plusSeconds(600), 5_500) // another vehicle
        auth.signIn()

        val found = fastag.lookup("ka01ab1234", start.toEpochMilli(), start.plusSeconds(3_600).toEpochMilli())
        assertEquals(listOf(inside to 4_500L), found.map { it.providerTxnId to it.paise })
        fastag.confirm(listOf(inside), accepted = false)
        assertEquals(emptyList<Any>(), fastag.lookup("KA01AB1234", start.toEpochMilli(), start.plusSeconds(3_600).toEpochMilli()))
    }

    /**
     * The end time minus the start time is 1_800_000 ms, matching the 30 minutes of elapsed time
     * in the input, over 12_500 billed metres.
     */
    private val invoice = IssueInvoiceRequestDto(
        card = RateCardDto("per_km", 3_500, 0, 0, 30, 200, 1_380, 300, 0, 0, 1_800),
        input = FareTripInputDto(12_500, 1_800_000, 0, false, 1_772_359_200_000, 1_772_361_000_000),
        lines = listOf(
            InvoiceLineRequestDto("Toll", kind = "toll", paise = 5_000, taxable = false),
            InvoiceLineRequestDto("Parking", kind = "parking", paise = 2_000, taxable = true),
        ),
        letterhead = InvoiceLetterheadDto("Ravi Cabs", "Ravi K", "Bengaluru", "29ABCDE1234F1Z5", "Sedan", "KA01AB1234", "MG Road", "Airport"),
        customerName = "Asha",
    )

    /**
     * Every call uses localId "trip-1", so all upserts target one trip. A null baseUpdatedAt
     * creates it, and a non-null base must match the server's current updatedAt.
     */
    private fun trip(baseUpdatedAt: String?, farePaise: Int = 8_000) = UpsertTripRequestDto(
        localId = "trip-1", fareMode = "per_km", pickup = "MG Road", drop = "Airport", billedMeters = 12_500,
        elapsedMs = 1_800_000, pauseMs = 0, farePaise = farePaise, invoiced = false,
        startedAt = "2026-03-01T10:00:00Z", stoppedAt = "2026-03-01T10:30:00Z",
        clientUpdatedAt = Instant.now().toString(), baseUpdatedAt = baseUpdatedAt,
    )
}
