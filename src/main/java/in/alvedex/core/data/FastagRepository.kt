package `in`.alvedex.core.data

import `in`.alvedex.core.network.model.FastagTollDto

/**
 * Looks up FASTag tolls for a vehicle over a time window and reports which of them were accepted.
 */
interface FastagRepository {
    /**
     * Returns the tolls found for [plate] between [startedAtMs] and [endedAtMs] (possibly empty).
     *
     * @param tripLocalId the local trip this lookup belongs to, or null when there is none.
     */
    suspend fun lookup(
        plate: String,
        startedAtMs: Long,
        endedAtMs: Long,
        tripLocalId: String? = null,
    ): List<FastagToll>

    /**
     * Tells the server whether the tolls identified by [providerTxnIds] were accepted.
     */
    suspend fun confirm(providerTxnIds: List<String>, accepted: Boolean)
}

/**
 * The caller supplies source; the DTO does not carry it.
 */
internal fun FastagTollDto.toToll(source: String) = FastagToll(
    providerTxnId = providerTxnId,
    plazaName = plazaName,
    vehicleClass = vehicleClass,
    paise = amountPaise.toLong(),
    source = source,
)
