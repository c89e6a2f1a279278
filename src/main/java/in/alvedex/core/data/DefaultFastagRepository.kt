/*
 * Sends FASTag toll lookups and toll confirmations to the API through FwApi, wrapping each request
 * in apiCall and branching on the returned ApiResult. Both methods return early when
 * config.enabled is false, so a disabled build makes no call from here. lookup turns a plate and a
 * trip's time window into tolls. confirm reports the user's accept or reject decision for given
 * provider transaction IDs. No state is kept between calls.
 */
package `in`.alvedex.core.data

import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.ApiResult
import `in`.alvedex.core.network.FwApi
import `in`.alvedex.core.network.apiCall
import `in`.alvedex.core.network.model.FastagConfirmRequestDto
import `in`.alvedex.core.network.model.FastagLookupRequestDto

import java.time.Instant

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json

/** The FASTag bridge. */
@Singleton
class DefaultFastagRepository @Inject constructor(
    private val config: ApiConfig,
    private val api: FwApi,
    private val json: Json,
) : FastagRepository {

    override suspend fun lookup(
        plate: String,
        startedAtMs: Long,
        endedAtMs: Long,
        tripLocalId: String?,
    ): List<FastagToll> {
        // A disabled build returns the same empty list as a failed call, so callers cannot tell
        // the two apart.
        if (!config.enabled) return emptyList()
        // Epoch millis become ISO-8601 UTC strings via Instant.toString, e.g. 0 becomes
        // "1970-01-01T00:00:00Z".
        val result = apiCall(json) {
            api.fastagLookup(
                FastagLookupRequestDto(
                    vehicleRegNo = plate,
                    startedAt = Instant.ofEpochMilli(startedAtMs).toString(),
                    endedAt = Instant.ofEpochMilli(endedAtMs).toString(),
                    tripLocalId = tripLocalId,
                ),
            )
        }
        // Any failure reaching the bridge just yields no tolls.
        return when (result) {
            is ApiResult.Success -> result.value.tolls.map { it.toToll(result.value.source) }
            is ApiResult.HttpError, is ApiResult.NetworkError -> emptyList()
        }
    }

    override suspend fun confirm(providerTxnIds: List<String>, accepted: Boolean) {
        // An empty ID list sends nothing, since there is no toll to decide on.
        if (!config.enabled || providerTxnIds.isEmpty()) return
        // accepted true is sent as "confirmed" and false as "rejected"; these two strings are the
        // only status values produced.
        apiCall(json) {
            api.fastagConfirm(
                FastagConfirmRequestDto(
                    providerTxnIds = providerTxnIds,
                    status = if (accepted) "confirmed" else "rejected",
                ),
            )
        }
        // Best-effort: the outcome of the call is ignored.
    }
}
