package `in`.alvedex.ui.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `in`.alvedex.core.data.AccountClosure
import `in`.alvedex.core.data.AuthRepository
import `in`.alvedex.core.data.CheckoutPrepareResult
import `in`.alvedex.core.data.DeleteAccountResult
import `in`.alvedex.core.data.SessionRepository
import `in`.alvedex.core.data.SignInResult
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.components.FwTab
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * App-wide auth/session state. Mirrors the persisted session and, when one is
 * signed in, refreshes it once from the server at startup.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val sessions: SessionRepository,
    private val auth: AuthRepository,
    private val accountClosure: AccountClosure,
) : ViewModel() {

    /**
     * Stays null until the session repository first emits, so observers can tell loading from
     * signed-out.
     */
    private val _session = MutableStateFlow<SessionState?>(null)
    val session: StateFlow<SessionState?> = _session.asStateFlow()

    private val _selectedTab = MutableStateFlow(FwTab.Home)
    val selectedTab: StateFlow<FwTab> = _selectedTab.asStateFlow()

    private val _signingIn = MutableStateFlow(false)
    val signingIn: StateFlow<Boolean> = _signingIn.asStateFlow()

    // Single-flight guard for delete-account.
    private val deleting = AtomicBoolean(false)

    // One-shot UI events (messages, sign-in), each consumed once by the UI.
    private val _events = Channel<AppEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to only one collector. The buffer lets senders go on without
     * waiting for the UI until it fills.
     */
    val events: Flow<AppEvent> = _events.receiveAsFlow()

    init {
        // A later emission from the persisted session overwrites whatever the startup refresh
        // wrote into _session.
        viewModelScope.launch { sessions.session.collect { _session.value = it } }
        viewModelScope.launch {
            val current = sessions.session.first()
            if (current.signedIn) {
                when (val result = auth.refreshMe()) {
                    is SignInResult.Success -> _session.value = result.session
                    is SignInResult.Failure -> Unit // keep the persisted session
                }
            }
        }
    }

    fun selectTab(tab: FwTab) { _selectedTab.value = tab }

    /** Sign in through the auth repository, then complete. */
    fun signIn() = completeSignIn { auth.signIn() }

    /** Complete a Google sign-in whose ID token the host already obtained. */
    fun signInWithGoogle(idToken: String) = completeSignIn { auth.signInWithGoogle(idToken) }

    fun notify(text: String) {
        viewModelScope.launch { _events.send(AppEvent.Message(text)) }
    }

    private fun completeSignIn(block: suspend () -> SignInResult) {
        // A call made while a sign-in is already running is dropped, not queued.
        if (_signingIn.value) return
        _signingIn.value = true
        viewModelScope.launch {
            try {
                when (val result = block()) {
                    is SignInResult.Success -> {
                        _session.value = result.session
                        _events.send(AppEvent.SignedIn)
                    }
                    is SignInResult.Failure -> _events.send(AppEvent.Message(result.message))
                }
            } finally {
                // Runs even when the block throws or the coroutine is cancelled, so the guard
                // never stays stuck on true.
                _signingIn.value = false
            }
        }
    }

    /**
     * Clear the session immediately and fire the repository sign-out in the
     * background, so the app returns to signed-out regardless of its result.
     */
    fun signOut() {
        // Applied before the remote sign-out runs, so the UI never waits on it.
        _session.value = SessionState.signedOut()
        _selectedTab.value = FwTab.Home
        viewModelScope.launch { auth.signOut() }
    }

    /**
     * Delete the account end to end. Single-flight: returns Busy while a
     * deletion is already running. On success clears the session and stays on
     * (now signed-out) Home; the screen handles alerts.
     */
    suspend fun deleteAccount(): DeleteAccountResult {
        // The check and the claim are one atomic step, so two concurrent callers cannot both start
        // a deletion. Busy returns without touching the flag.
        if (!deleting.compareAndSet(false, true)) return DeleteAccountResult.Busy
        return try {
            val result = accountClosure.deleteAccount()
            if (result is DeleteAccountResult.Deleted) {
                _session.value = SessionState.signedOut()
                _selectedTab.value = FwTab.Home
            }
            result
        } finally {
            // Released in finally, so a thrown or cancelled deletion still allows another attempt.
            deleting.set(false)
        }
    }

    // --- Billing (success replaces session, failure surfaces a message) -----

    suspend fun startTrial(): SignInResult = applyRemote { auth.startTrial() }
    suspend fun activate(interval: PlanInterval): SignInResult = applyRemote { auth.activate(interval) }

    /** Mobile checkout prepare/confirm. */
    suspend fun prepareCheckout(interval: PlanInterval): CheckoutPrepareResult =
        auth.prepareCheckout(interval)

    suspend fun confirmRazorpay(orderId: String, paymentId: String, signature: String): SignInResult =
        applyRemote { auth.confirmRazorpay(orderId, paymentId, signature) }

    /**
     * Failure is both queued as a message event and returned, so callers should not show the
     * message again.
     */
    private suspend fun applyRemote(block: suspend () -> SignInResult): SignInResult {
        val result = block()
        when (result) {
            is SignInResult.Success -> _session.value = result.session
            is SignInResult.Failure -> _events.send(AppEvent.Message(result.message))
        }
        return result
    }
}
