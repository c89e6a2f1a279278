package `in`.alvedex.core.data

/** Parameters for starting a trip. */
data class StartTripCommand(
    val id: String,
    val fareMode: String,
    val ratePerKm: Long,
    val hourlyRate: Long,
    val bookedHours: Int,
    val customer: String,
    val vehicleBody: String,
    val vehiclePlate: String,
    val startingPoint: String,
    val note: String,
    val startedAtMs: Long,
)
