package `in`.alvedex.core.fare

/** A fare mode on a rate card. */
enum class FareCardMode {
    /** Billed by distance. */
    PerKm,

    /** Booked by the hour, with extra time billed in blocks. */
    PerHour
}
