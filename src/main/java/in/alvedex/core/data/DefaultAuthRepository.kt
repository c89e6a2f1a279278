/*
 * Signs users in, restores sessions, starts trials, and takes plan payments through the backend
 * API, storing returned tokens and folding the returned entitlement into the local session. When
 * the backend is disabled in config, most operations only change the local session; confirming an
 * external payment fails instead. Backend operations other than sign-in first run
 * startWithSavedSession, which may refresh tokens before the real call. Every backend result is
 * reduced to a Success or a Failure with a user-facing message; network errors all share one
 * offline message.
 */
package `in`.alvedex.core.data

import `in`.alvedex.core.datastore.StoredToken
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.ApiResult
import `in`.alvedex.core.network.FwApi
import `in`.alvedex.core.network.apiCall
import `in`.alvedex.core.network.model.ConfirmPaymentRequestDto
import `in`.alvedex.core.network.model.CreateOrderRequestDto
import `in`.alvedex.core.network.model.DevSessionRequestDto
import `in`.alvedex.core.network.model.GoogleSessionRequestDto
import `in`.alvedex.core.network.model.MockPayRequestDto
import `in`.alvedex.core.network.model.RefreshRequestDto
import `in`.alvedex.core.network.model.SessionDto
import `in`.alvedex.core.network.toUserMessage
import java.time.Instant
import java.time.format.DateTimeParseException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class DefaultAuthRepository @Inject constructor(
    private val config: ApiConfig,
    private val api: FwApi,
    private val json: Json,
    private val tokens: TokenRepository,
    private val sessions: SessionRepository,
) : AuthRepository {

    override suspend fun signIn(): SignInResult {
        // Backend disabled: only update the local session.
        if (!config.enabled) {
            // The session is updated locally and always reported as a success; no token is stored.
            return SignInResult.Success(sessions.update { it.signIn() })
        }

        val deviceId = tokens.deviceId()
        // persist stores the returned tokens before updating the session, so a later
        // startWithSavedSession finds a current token.
        return persist(apiCall(json) { api.devSession(DevSessionRequestDto(deviceId)) })
    }

    override suspend fun signInWithGoogle(idToken: String): SignInResult {
        if (!config.enabled) {
            return SignInResult.Success(sessions.update { it.signIn() })
        }
        return persist(apiCall(json) { api.googleSession(GoogleSessionRequestDto(idToken)) })
    }

    override suspend fun startTrial(): SignInResult {
        if (!config.enabled) return SignInResult.Success(sessions.update { it.startTrial() })
        // A non-null result means no usable token could be found or restored, and that failure is
        // returned before any further request.
        startWithSavedSession()?.let { return it }
        return when (val r = apiCall(json) { api.startTrial() }) {
            is ApiResult.Success -> {
                // The session is first marked signed in and then given the entitlement from the
                // response.
                SignInResult.Success(
                    sessions.update { current -> applyEntitlement(current.signIn(), r.value) },
                )
            }
            is ApiResult.HttpError -> SignInResult.Failure(r.toUserMessage("Couldn't start the trial (${r.status})."))
            is ApiResult.NetworkError -> offline()
        }
    }

    override suspend fun activate(interval: PlanInterval): SignInResult {
        if (!config.enabled) return SignInResult.Success(sessions.update { it.activate(interval) })
        startWithSavedSession()?.let { return it }
        // The interval is sent as its enum constant name in lowercase.
        return when (val order = apiCall(json) { api.createOrder(CreateOrderRequestDto(interval.name.lowercase())) }) {
            is ApiResult.Success -> {
                // Only mock orders can be completed here; a real order must go through the
                // separate checkout and confirmRazorpay path.
                if (!order.value.mock) {
                    SignInResult.Failure("Open Razorpay checkout from Pay, then we'll unlock the plan.")
                } else when (
                    val paid = apiCall(json) { api.mockPay(MockPayRequestDto(order.value.providerOrderId)) }
                ) {
                    is ApiResult.Success -> {
                        SignInResult.Success(sessions.update { current -> applyEntitlement(current.signIn(), paid.value) })
                    }
                    is ApiResult.HttpError -> SignInResult.Failure(paid.toUserMessage("Payment didn't go through (${paid.status})."))
                    is ApiResult.NetworkError -> offline()
                }
            }
            is ApiResult.HttpError -> SignInResult.Failure(order.toUserMessage("Couldn't start checkout (${order.status})."))
            is ApiResult.NetworkError -> offline()
        }
    }

    override suspend fun prepareCheckout(interval: PlanInterval): CheckoutPrepareResult {
        if (!config.enabled) return CheckoutPrepareResult.Mock(interval)
        // A session failure is passed on as its message only, because the result type differs.
        startWithSavedSession()?.let {
            return CheckoutPrepareResult.Failed(it.message)
        }
        return when (val order = apiCall(json) { api.createOrder(CreateOrderRequestDto(interval.name.lowercase())) }) {
            is ApiResult.Success -> {
                if (order.value.mock) {
                    CheckoutPrepareResult.Mock(interval)
                } else if (order.value.keyId.isNullOrBlank()) {
                    CheckoutPrepareResult.Failed("Razorpay checkout is not available in this build.")
                } else {
                    CheckoutPrepareResult.Razorpay(order.value)
                }
            }
            is ApiResult.HttpError -> CheckoutPrepareResult.Failed(order.toUserMessage("Couldn't start checkout (${order.status})."))
            is ApiResult.NetworkError -> CheckoutPrepareResult.Failed(offline().message)
        }
    }

    override suspend fun confirmRazorpay(orderId: String, paymentId: String, signature: String): SignInResult {
        if (!config.enabled) {
            // With the backend disabled there is no local fallback for a real payment, so this
            // always fails.
            return SignInResult.Failure("Razorpay checkout is not available in this build.")
        }
        startWithSavedSession()?.let { return it }
        return when (
            val paid = apiCall(json) {
                api.confirmPayment(ConfirmPaymentRequestDto(orderId, paymentId, signature))
            }
        ) {
            is ApiResult.Success -> {
                SignInResult.Success(sessions.update { current -> applyEntitlement(current.signIn(), paid.value) })
            }
            is ApiResult.HttpError -> SignInResult.Failure(paid.toUserMessage("Payment didn't go through (${paid.status})."))
            is ApiResult.NetworkError -> offline()
        }
    }

    override suspend fun refreshMe(): SignInResult {
        // Writes the current session back unchanged, so the caller still gets the stored session
        // as a success.
        if (!config.enabled) return SignInResult.Success(sessions.update { it })
        startWithSavedSession()?.let { return it }
        return when (val r = apiCall(json) { api.me() }) {
            is ApiResult.Success -> SignInResult.Success(sessions.update { current -> applyEntitlement(current.signIn(), r.value) })
            is ApiResult.HttpError -> SignInResult.Failure(r.toUserMessage("Couldn't refresh your plan (${r.status})."))
            is ApiResult.NetworkError -> offline()
        }
    }

    override suspend fun signOut() {
        val refresh = tokens.refreshToken()
        // The logout result is ignored: tokens and the session are cleared below whether or not
        // the server call succeeds.
        if (config.enabled && !refresh.isNullOrBlank()) apiCall(json) { api.logout(RefreshRequestDto(refresh)) }
        tokens.clear()
        sessions.update { it.signOut() }
    }

    /**
     * Returns null when an access token is already stored or a refresh succeeds; otherwise it
     * returns the failure to show. With no refresh token stored, no request is made.
     */
    private suspend fun startWithSavedSession(): SignInResult.Failure? {
        if (tokens.currentToken() != null) return null
        val refresh = tokens.refreshToken()
            ?: return SignInResult.Failure("You're signed out. Sign in again to unlock trips.")
        // On success persist has already saved the new tokens and updated the session, so the
        // caller only needs to continue.
        return when (val restored = persist(apiCall(json) { api.refresh(RefreshRequestDto(refresh)) })) {
            is SignInResult.Success -> null
            is SignInResult.Failure -> restored
        }
    }

    /**
     * Turns a session response into stored tokens and a signed-in session; HTTP and network errors
     * become failures without touching storage.
     */
    private suspend fun persist(result: ApiResult<SessionDto>): SignInResult {
        return when (result) {
            is ApiResult.Success -> {
                val dto = result.value
                tokens.save(
                    StoredToken(
                        dto.accessToken,
                        try {
                            // The expiry is parsed as an ISO-8601 instant to epoch seconds, e.g.
                            // 1970-01-01T00:01:40Z gives 100. It is parsed while the StoredToken
                            // arguments are built, so an unreadable value returns before
                            // tokens.save and nothing is stored.
                            Instant.parse(dto.expiresAt).epochSecond
                        } catch (e: DateTimeParseException) {
                            return SignInResult.Failure("The server sent an unreadable session.")
                        },
                        dto.refreshToken,
                    ),
                )
                SignInResult.Success(
                    sessions.update { current -> applyEntitlement(current.signIn(), dto.user) },
                )
            }
            is ApiResult.HttpError -> SignInResult.Failure(result.toUserMessage("Sign-in failed (${result.status})."))
            is ApiResult.NetworkError -> offline()
        }
    }

    /**
     * Shared by every operation for any network error.
     */
    private fun offline(): SignInResult.Failure =
        SignInResult.Failure("Can't reach Farewala. Check your connection and try again.")
}
