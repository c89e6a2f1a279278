package `in`.alvedex.ui.start

import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.account.AccountUiState

/** All Start Trip UI state. */
data class StartTripUiState(
    val mode: FareMode = FareMode.PerKm,
    val startingPoint: String = CurrentLocationLabel,
    val ratePerKm: Long = 35,
    val hourlyRate: Long = 250,
    val bookedHours: Int = 4,
    val customer: String = WalkInCustomer,
    val vehicle: VehicleOption = VehicleOption("Sedan", ""),
    val note: String = "",
    val sheet: StartTripSheet? = null,
) {
    /** Live estimate, derived from the current rate and mode. */
    val estimate: FareEstimate
        get() = when (mode) {
            // No branch has an else, so every FareMode needs a case here and in lockLabel and
            // quickStartLabel.
            FareMode.PerKm -> {
                // Whole-rupee maths: 35 × 12 = 420 low and 420 × 8 / 7 = 480 high. Division
                // truncates, so 25/km gives 300 and 342.
                val typical = ratePerKm * TypicalKm
                FareEstimate(
                    lowRupees = typical,
                    highRupees = typical * 8 / 7, // about +14%
                    metaTop = "~$TypicalKm km",
                    metaBottom = "~$TypicalMinutes min",
                )
            }
            FareMode.PerHour -> {
                // Int hours times a Long rate gives a Long: 4 × 250 = 1000 low, plus one hour
                // gives 1250 high.
                val typical = bookedHours * hourlyRate
                FareEstimate(
                    lowRupees = typical,
                    highRupees = typical + hourlyRate, // one extra hour
                    metaTop = "$bookedHours hours booked",
                    metaBottom = "+${InrFormat.rupees(hourlyRate)} per extra hr",
                )
            }
        }

    /** Rate-lock line for the current mode. */
    val lockLabel: String
        get() = when (mode) {
            FareMode.PerKm -> "Rate locked at ${InrFormat.rupees(ratePerKm)}/km for this trip"
            FareMode.PerHour -> "Rate locked at ${InrFormat.rupees(hourlyRate)}/hour for this trip"
        }

    /** Quick-start button label for the current mode. */
    val quickStartLabel: String
        get() = when (mode) {
            FareMode.PerKm -> "Start per-km trip"
            FareMode.PerHour -> "Start hourly trip"
        }

    /**
     * The "one-tap trip" collapse.
     *
     * Keeps the saved mode, rates, hours and vehicle; resets to current
     * location, walk-in customer, no note and no open sheet.
     */
    fun asQuickStart(): StartTripUiState = copy(
        startingPoint = CurrentLocationLabel,
        customer = WalkInCustomer,
        note = "",
        sheet = null,
    )

    /** Rate value line shown in the trip-details card. */
    val rateRowValue: String
        get() = "${InrFormat.rupees(ratePerKm)} per km"

    /** Hours value line shown in the trip-details card. */
    val hoursRowValue: String
        get() = "$bookedHours hours · ${InrFormat.rupees(hourlyRate)}/hr"

    companion object {
        /**
         * Used as the default, by asQuickStart and by from, so changing it changes all three.
         */
        const val CurrentLocationLabel = "Current location"
        const val WalkInCustomer = "Walk-in"
        /**
         * This is a Long so ratePerKm * TypicalKm stays Long. It also feeds the "~12 km"
         * qualifier, so the text and the figures change together.
         */
        const val TypicalKm = 12L
        /**
         * Display only. No estimate figure depends on it.
         */
        const val TypicalMinutes = 35

        /** Preset global per-km rates (₹). */
        val kmRates = listOf<Long>(25, 30, 35, 40, 45, 50)

        /** Preset hourly rates (₹). */
        val hourlyRates = listOf<Long>(200, 250, 300, 350)

        /** Preset booked-hour counts. */
        val hourOptions = listOf(2, 3, 4, 6, 8)

        /** Preset vehicle bodies. */
        val vehicles = listOf(
            VehicleOption("Sedan", ""),
            VehicleOption("Hatchback", ""),
            VehicleOption("SUV", ""),
        )

        /** Preview/test seed. */
        fun demo(): StartTripUiState = StartTripUiState(
            startingPoint = "Indiranagar, Bengaluru",
            customer = "Demo Customer",
            vehicle = VehicleOption("Sedan", "MH-02-AB-1234"),
        )

        /** Seed from the saved account defaults: rates and vehicle come from the account. */
        fun from(account: AccountUiState): StartTripUiState = StartTripUiState(
            startingPoint = CurrentLocationLabel,
            ratePerKm = account.perKmRupees,
            hourlyRate = account.hourlyRupees,
            customer = WalkInCustomer,
            vehicle = VehicleOption(
                body = account.vehicleBody.ifBlank { "Sedan" },
                plate = account.vehiclePlate,
            ),
        )
    }
}
