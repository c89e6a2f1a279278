@file:JvmName("FastagRepositoryKt")

package `in`.alvedex.core.data

import `in`.alvedex.core.network.model.FastagTollDto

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
