// Stand-in for the Farewala API server (the app's backend can't be had here): serves every call of
// the app's FwApi over HTTP on a free loopback port, with the JDK's HTTP server and the app's own
// DTOs, from the in-memory state of FwBackend. Tests and the start command start it in-process and
// point the app at [baseUrl] with the setting NetworkModule.API_URL_PROPERTY.
package `in`.alvedex.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import `in`.alvedex.core.network.di.NetworkModule
import `in`.alvedex.core.network.model.ConfirmPaymentRequestDto
import `in`.alvedex.core.network.model.CreateOrderRequestDto
import `in`.alvedex.core.network.model.DevSessionRequestDto
import `in`.alvedex.core.network.model.EmailInvoiceRequestDto
import `in`.alvedex.core.network.model.FastagConfirmRequestDto
import `in`.alvedex.core.network.model.FastagLookupRequestDto
import `in`.alvedex.core.network.model.GoogleSessionRequestDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import `in`.alvedex.core.network.model.LogoutResponseDto
import `in`.alvedex.core.network.model.MockPayRequestDto
import `in`.alvedex.core.network.model.RefreshRequestDto
import `in`.alvedex.core.network.model.TripDto
import `in`.alvedex.core.network.model.TripListDto
import `in`.alvedex.core.network.model.UpsertTripRequestDto
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.serializer

class FwServer(clock: Clock = Clock.systemDefaultZone()) : AutoCloseable {
    private val backend = FwBackend(clock)
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null

    /** Starts on a free loopback port. */
    fun start(): FwServer = apply {
        pool = Executors.newCachedThreadPool { r -> Thread(r, "fw-stand-in-server").apply { isDaemon = true } }
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                try {
                    serve(exchange)
                } finally {
                    exchange.close()
                }
            }
            executor = pool
            start()
        }
    }

    /** The base URL the app's FwApi takes, e.g. `http://127.0.0.1:PORT/`. */
    val baseUrl: String
        get() = http!!.address.let { "http://${it.address.hostAddress}:${it.port}/" }

    /** Points the app (NetworkModule.apiConfig) at this server. */
    fun pointAppHere(): FwServer = apply { System.setProperty(NetworkModule.API_URL_PROPERTY, baseUrl) }

    override fun close() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
    }

    // --- Test and start-command knobs -----------------------------------------

    /** New plan orders are mock orders, paid in-app; off unless a test turns it on. */
    var mockOrders: Boolean by backend::mockOrders

    /** How long a new access token lives. */
    var accessTokenTtl: Duration by backend::accessTtl

    /** The key id handed to the app with each real order. */
    val keyId: String get() = backend.keyId

    /** The key secret that payment signatures are made with (what Razorpay would sign with). */
    val keySecret: String get() = backend.keySecret

    /** The signature Razorpay would give the payment [paymentId] of [orderId]. */
    fun signPayment(orderId: String, paymentId: String): String = backend.signature(orderId, paymentId)

    /** Records a FASTag toll debit for [plate] at [crossedAt]; returns its transaction id. */
    fun addToll(plate: String, plazaName: String, crossedAt: Instant, amountPaise: Int, vehicleClass: String = "VC4"): String =
        backend.addToll(plate, plazaName, crossedAt, amountPaise, vehicleClass)

    /** The trips held for the user signed in as [email]; null when there is no such user. */
    fun tripsOf(email: String): List<TripDto>? = backend.tripsOf(email)

    /** The e-mails handed to the mail queue so far. */
    val mailbox: List<OutgoingMail> get() = synchronized(backend) { backend.mailbox.toList() }

    // --- HTTP ------------------------------------------------------------------

    private fun serve(x: HttpExchange) {
        try {
            val path = x.requestURI.path.trimEnd('/')
            val route = "${x.requestMethod} $path"
            val reply: Pair<KSerializer<*>, Any> = when (route) {
                "POST /v1/auth/dev-session" -> send(backend.devSession(read<DevSessionRequestDto>(x).deviceId))
                "POST /v1/auth/google" -> send(backend.googleSession(read<GoogleSessionRequestDto>(x).idToken))
                "POST /v1/auth/refresh" -> send(backend.refresh(read<RefreshRequestDto>(x).refreshToken))
                "POST /v1/auth/logout" -> send(LogoutResponseDto(backend.logout(read<RefreshRequestDto>(x).refreshToken)))
                else -> {
                    val user = backend.authenticate(x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer "))
                    val key = x.requestHeaders.getFirst("Idempotency-Key").orEmpty()
                    val emailPath = Regex("POST /v1/invoices/([^/]+)/email").matchEntire(route)
                    when {
                        route == "GET /v1/me" -> send(backend.me(user))
                        route == "DELETE /v1/me" -> send(LogoutResponseDto(true).also { backend.deleteAccount(user) })
                        route == "POST /v1/me/trial" -> send(backend.startTrial(user))
                        route == "POST /v1/billing/orders" -> send(backend.createOrder(user, read<CreateOrderRequestDto>(x).interval))
                        route == "POST /v1/billing/mock-pay" -> send(backend.mockPay(user, read<MockPayRequestDto>(x).orderId))
                        route == "POST /v1/billing/confirm" -> send(backend.confirmPayment(user, read<ConfirmPaymentRequestDto>(x)))
                        route == "GET /v1/trips" -> send(TripListDto(backend.trips(user)))
                        route == "PUT /v1/trips" -> send(backend.upsertTrip(user, key, read<UpsertTripRequestDto>(x)))
                        route == "POST /v1/invoices" -> send(backend.issueInvoice(user, key, read<IssueInvoiceRequestDto>(x)))
                        emailPath != null -> send(backend.emailInvoice(user, emailPath.groupValues[1], read<EmailInvoiceRequestDto>(x).to))
                        route == "POST /v1/fastag/lookup" -> send(backend.fastagLookup(read<FastagLookupRequestDto>(x)))
                        route == "POST /v1/fastag/confirm" -> send(backend.fastagConfirm(read<FastagConfirmRequestDto>(x)))
                        else -> throw ApiFailure(404, "No such endpoint: $route")
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            respond(x, 200, json.encodeToString(reply.first as KSerializer<Any>, reply.second))
        } catch (e: ApiFailure) {
            respond(x, e.status, errorBody(e.message))
        } catch (e: SerializationException) {
            respond(x, 400, errorBody("The request body is not what this call takes."))
        } catch (e: IllegalArgumentException) {
            respond(x, 400, errorBody(e.message ?: "Bad request."))
        } catch (e: Exception) {
            respond(x, 500, errorBody("The server failed: $e"))
        }
    }

    private inline fun <reified T : Any> send(value: T): Pair<KSerializer<*>, Any> = serializer<T>() to value

    private inline fun <reified T> read(x: HttpExchange): T =
        json.decodeFromString(serializer<T>(), x.requestBody.readBytes().decodeToString())

    private fun errorBody(message: String) = buildJsonObject { put("message", message) }.toString()

    private fun respond(x: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        x.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        x.sendResponseHeaders(status, bytes.size.toLong())
        x.responseBody.write(bytes)
    }
}
