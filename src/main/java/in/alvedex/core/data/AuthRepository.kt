package `in`.alvedex.core.data

import `in`.alvedex.core.model.PlanInterval

/**
 * Sign-in, entitlement and billing against the Farewala API. Every success carries the session as
 * it stands after the server's entitlement was applied.
 */
interface AuthRepository {
    /** Signs in with this install's device session. */
    suspend fun signIn(): SignInResult

    /** Signs in with a Google ID token obtained on the device. */
    suspend fun signInWithGoogle(idToken: String): SignInResult

    /** Starts the account's free trial. */
    suspend fun startTrial(): SignInResult

    /** Buys [interval] on the mock-payment path; a real order must go through checkout instead. */
    suspend fun activate(interval: PlanInterval): SignInResult

    /** Creates the payment order for [interval] and says how it is to be paid. */
    suspend fun prepareCheckout(interval: PlanInterval): CheckoutPrepareResult

    /** Has the server verify a Razorpay payment and unlock the plan. */
    suspend fun confirmRazorpay(orderId: String, paymentId: String, signature: String): SignInResult

    /** Reloads the user and entitlement from the server. */
    suspend fun refreshMe(): SignInResult

    /** Revokes the session on the server when possible and signs out locally in any case. */
    suspend fun signOut()
}
