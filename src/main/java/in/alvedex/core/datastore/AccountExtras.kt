package `in`.alvedex.core.datastore

/** GST/invoice + vehicle + FASTag + language profile. */
data class AccountExtras(
    val phone: String = "",
    val city: String = "",
    val businessName: String = "",
    val gstin: String = "",
    val invoicePrefix: String = "FW",
    val perKmRupees: Long = 35,
    val hourlyRupees: Long = 250,
    val vehicleBody: String = "Sedan",
    val vehiclePlate: String = "",
    val vehicleClass: String = "",
    val fastagLast4: String = "",
    val fastagLinked: Boolean = false,
    val fastagSmsOn: Boolean = false,
    val language: String = "English",
    val currencyCode: String = "INR",
)
