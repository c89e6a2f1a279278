package `in`.alvedex.core.data

import `in`.alvedex.core.database.FwDatabase
import `in`.alvedex.core.datastore.AccountLocalDataSource
import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.ApiResult
import `in`.alvedex.core.network.FwApi
import `in`.alvedex.core.network.apiCall
import `in`.alvedex.core.network.toUserMessage
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Deletes the account on the server, then wipes this device: trips and outbox, the account
 * extras, the tokens and the session. Nothing local is touched unless the server deleted first,
 * and an open trip blocks the whole deletion.
 */
@Singleton
class DefaultAccountClosure @Inject constructor(
    private val config: ApiConfig,
    private val api: FwApi,
    private val json: Json,
    private val tokens: TokenRepository,
    private val sessions: SessionRepository,
    private val database: FwDatabase,
    private val extras: AccountLocalDataSource,
) : AccountClosure {

    override suspend fun deleteAccount(): DeleteAccountResult {
        if (database.tripDao().openTrip() != null) return DeleteAccountResult.TripInProgress
        if (config.enabled) {
            when (val result = apiCall(json) { api.deleteAccount() }) {
                is ApiResult.Success -> Unit
                is ApiResult.HttpError -> return DeleteAccountResult.Failed(
                    result.toUserMessage("Couldn't delete the account (${result.status})."),
                )
                is ApiResult.NetworkError -> return DeleteAccountResult.Failed(
                    "Can't reach Farewala. Check your connection and try again.",
                )
            }
        }
        // Room refuses to clear its tables on the main thread.
        withContext(Dispatchers.IO) { database.clearAllTables() }
        extras.clear()
        tokens.clear()
        sessions.update { it.signOut() }
        return DeleteAccountResult.Deleted
    }
}
