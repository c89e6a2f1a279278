package `in`.alvedex.core.data

/** A toll found by a FASTag lookup; `paise` is the amount charged. */
data class FastagToll(
    val providerTxnId: String,
    val plazaName: String,
    val vehicleClass: String,
    val paise: Long,
    val source: String,
)
