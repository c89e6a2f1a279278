package `in`.alvedex.ui.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `in`.alvedex.core.data.SessionRepository
import `in`.alvedex.core.datastore.AccountExtras
import `in`.alvedex.core.datastore.AccountLocalDataSource
import `in`.alvedex.core.model.SessionState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Feeds the Account screen: the sign-in identity is read from [SessionRepository], and the
 * app-local prefs live in [AccountLocalDataSource].
 *
 * Row edits are persisted to DataStore immediately. The sheet open/close flags are kept in memory
 * and overlaid on top of the saved prefs.
 */
@HiltViewModel
class AccountViewModel @Inject constructor(
    sessions: SessionRepository,
    private val extras: AccountLocalDataSource,
) : ViewModel() {

    /** Transient sheet flags that never need persisting. */
    private data class AccountChrome(
        val currencyOpen: Boolean = false,
        val signOutConfirm: Boolean = false,
        val deleteConfirm: Boolean = false,
    )

    private val chrome = MutableStateFlow(AccountChrome())

    /** Serialises the sub-flow edits' read and save of the stored prefs. */
    private val edits = Mutex()

    /**
     * combine emits only after all three sources have emitted; until then collectors see this
     * initial value built from the default session and extras.
     */
    val account: StateFlow<AccountUiState> =
        combine(sessions.session, extras.extras, chrome) { session, local, overlay ->
            AccountUiState.from(session, local).copy(
                currencyOpen = overlay.currencyOpen,
                signOutConfirm = overlay.signOutConfirm,
                deleteConfirm = overlay.deleteConfirm,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS),
            initialValue = AccountUiState.from(SessionState(), AccountExtras()),
        )

    /** Apply a full edited state: persist the pref bits and refresh the overlay. */
    fun update(next: AccountUiState) {
        // Set synchronously so the sheet flags change at once; the saved prefs reach account only
        // after DataStore emits the write.
        chrome.value = AccountChrome(
            currencyOpen = next.currencyOpen,
            signOutConfirm = next.signOutConfirm,
            deleteConfirm = next.deleteConfirm,
        )
        viewModelScope.launch { extras.save(next.extras) }
    }

    fun onApply(next: AccountUiState) = update(next)

    /** Close the delete-account sheet. */
    fun dismissDelete() {
        // Changes only the in-memory overlay; nothing is persisted.
        chrome.value = chrome.value.copy(deleteConfirm = false)
    }

    // region Sub-flows

    /** Mark the Fastag account as linked and store whether SMS import is on. */
    fun linkFastag(smsOn: Boolean) {
        // Builds on the saved prefs as they are when the edit runs, not on the current snapshot,
        // which is still the initial value if nothing has been combined yet.
        edit {
            it.copy(
                fastagLinked = true,
                fastagSmsOn = smsOn,
            )
        }
    }

    /** Set / replace the vehicle + plate. */
    fun setVehicle(body: String, plate: String) {
        edit { it.copy(vehicleBody = body, vehiclePlate = plate) }
    }

    /** One edit at a time, each reading what the one before it saved. */
    private fun edit(change: (AccountExtras) -> AccountExtras) {
        viewModelScope.launch { edits.withLock { extras.save(change(extras.extras.first())) } }
    }

    // endregion

    private companion object {
        /**
         * Upstream collection stays alive this long after the last subscriber leaves, so short
         * gaps don't restart it.
         */
        const val STOP_TIMEOUT_MS = 5_000L
    }
}
