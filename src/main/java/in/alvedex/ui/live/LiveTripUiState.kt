package `in`.alvedex.ui.live

import `in`.alvedex.core.data.FastagToll
import `in`.alvedex.core.fare.FareEngine
import `in`.alvedex.core.fare.FareExtra
import `in`.alvedex.core.fare.FareInput
import `in`.alvedex.core.fare.RateCard
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.start.FareMode
import `in`.alvedex.ui.start.StartTripUiState
import `in`.alvedex.ui.start.VehicleOption

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * UI state of a trip in progress: the rates locked at start, what has been
 * counted so far, and which sheet is open. Fares are quoted through [FareEngine].
 */
data class LiveTripUiState(
    val mode: FareMode,
    val ratePerKm: Long,
    val hourlyRate: Long,
    val bookedHours: Int,
    val customer: String,
    val vehicle: VehicleOption,
    val startedAtMillis: Long,
    val elapsedMillis: Long = 0L,
    val pauseMillis: Long = 0L,
    /** Distance billed so far. Frozen while paused. */
    val distanceMeters: Long = 0L,
    /** Metres travelled while paused. */
    val ghostMeters: Long = 0L,
    val phase: LivePhase = LivePhase.Running,
    val gpsOk: Boolean = true,
    val online: Boolean = true,
    val lastFixAgeSec: Int = 0,
    val waitingChargeOn: Boolean = false,
    val sheet: LiveSheet? = null,
    val speedKmh: Int = 0,
    /** Tolls added to the trip, in the order they were added. */
    val tolls: List<TollHit> = emptyList(),
    val tollPrompted: Boolean = false,
    /** What [acceptDetectedToll] adds. */
    val detectedToll: TollHit = TollHit("sms-electronic-city", "Electronic City Plaza", "Lane 4 · just now", 3_000L),
    val tripId: String = "",
) {
    /** What the pill shows: "Paused" while frozen, "GPS lost" while fixes stop. */
    val gpsPill: GpsPill
        get() = when {
            // Order matters: a pause hides lost GPS, and lost GPS hides being offline.
            phase == LivePhase.Paused -> GpsPill("Paused", GpsPillKind.Paused)
            !gpsOk -> GpsPill("GPS lost", GpsPillKind.Lost)
            !online -> GpsPill("Offline", GpsPillKind.Offline)
            else -> GpsPill("GPS OK", GpsPillKind.Ok)
        }

    val liveLabel: String
        get() = when {
            phase == LivePhase.Paused -> "PAUSED · nothing is counting"
            !gpsOk -> "SIGNAL LOST · fare on hold"
            mode == FareMode.PerKm -> "LIVE · Per-km · ${InrFormat.rupees(ratePerKm)}/km"
            else -> "LIVE · Per-hour · ${InrFormat.rupees(hourlyRate)}/hr"
        }

    /** Trip fare without tolls, as quoted by [FareEngine]. */
    val farePaise: Long
        get() {
            // Re-quoted on every read; nothing is cached between ticks.
            val quote = FareEngine.quote(rateCard(), tripInput())
            return quote.tripFarePaise
        }

    val fareLabel: String get() = InrFormat.paiseAlways(farePaise)

    /**
     * Distance charge for the metres moved while paused, with elapsed time,
     * waiting charge and extras left out.
     */
    val ghostFarePaise: Long
        get() {
            // Only the distance line of the quote is used. Time, pause, waiting and extras are
            // zeroed, and the end equals the start, so the pause length cannot leak into this
            // figure.
            val frozen = tripInput(meters = ghostMeters)
            return FareEngine.quote(
                rateCard(),
                frozen.copy(
                    elapsedMs = 0L,
                    pauseMs = 0L,
                    waitingChargeOn = false,
                    endedAtEpochMs = startedAtMillis,
                    extras = emptyList(),
                ),
            ).distancePaise
        }

    val tollsPaise: Long
        get() = tolls.sumOf { it.paise }

    /** Fare plus tolls. */
    val fareWithTollsPaise: Long
        get() = farePaise + tollsPaise

    val fareWithTollsLabel: String
        get() = InrFormat.paiseAlways(fareWithTollsPaise)

    val distanceLabel: String get() = formatKm(distanceMeters)

    val vehicleLine: String get() = vehicle.label

    val caption: String
        get() = when {
            phase == LivePhase.Paused -> "Fare, distance and time are frozen at these values"
            !gpsOk -> "Last fix ${lastFixAgeSec} seconds ago"
            !online -> "GPS works without internet — distance is still counting"
            mode == FareMode.PerHour -> "$bookedHours hours booked · billed per completed hour"
            else -> "Updating every GPS tick · rate locked"
        }

    val footer: String
        get() = when {
            phase == LivePhase.Paused -> "Resume before you drive off, or the distance will not be billed."
            !gpsOk -> "We'll resume distance the moment GPS returns."
            !online -> "Trips on this phone will sync automatically when you reconnect."
            mode == FareMode.PerHour -> "Extra time is billed in 30-minute blocks after $bookedHours hours."
            else -> "Tracking continues in the background while you drive."
        }

    /** Warning banner for a pause, lost GPS or no internet; null otherwise. */
    val banner: LiveBanner?
        get() = when {
            phase == LivePhase.Paused -> LiveBanner(
                title = "Paused ${formatClock(pauseMillis)} ago · waiting charge " +
                    (if (waitingChargeOn) "on" else "off"),
                body = if (waitingChargeOn) "Waiting time will be added when you stop."
                else "Turn on waiting charge from the trip menu.",
                tone = LiveBannerTone.Amber,
            )
            !gpsOk -> LiveBanner(
                title = "Distance is paused, not lost",
                body = "We resume the moment signal returns.",
                tone = LiveBannerTone.Danger,
            )
            !online -> LiveBanner(
                title = "No internet — saved on this phone",
                body = "The invoice sends itself once you reconnect.",
                tone = LiveBannerTone.Amber,
            )
            else -> null
        }

    /**
     * The tally, as label/value pairs in display order. Speed reads 0 unless
     * running with GPS.
     */
    val stats: List<LiveStat>
        get() = when {
            phase == LivePhase.Paused -> listOf(
                LiveStat("Distance", distanceLabel),
                LiveStat("Duration", formatDuration(elapsedMillis)),
                LiveStat("Paused for", formatClock(pauseMillis)),
            )
            // Per-hour trips show time stats in place of distance and speed.
            mode == FareMode.PerHour -> listOf(
                LiveStat("Elapsed", formatHmClock(elapsedMillis)),
                LiveStat("Booked", "$bookedHours hours"),
                LiveStat("Extra time", extraTimeLabel),
            )
            else -> listOf(
                LiveStat("Distance", distanceLabel),
                LiveStat("Duration", formatDuration(elapsedMillis)),
                LiveStat(
                    "Speed",
                    if (gpsOk && phase == LivePhase.Running) "$speedKmh km/h" else "0 km/h",
                ),
            )
        }

    /** A dash until the booked hours run out. */
    val extraTimeLabel: String
        get() {
            // bookedHours is widened to Long by the multiply, so large bookings do not overflow
            // Int. With 2 hours booked and 2h 15m elapsed, the extra is 15 minutes, shown as
            // "15m".
            val extraMs = (elapsedMillis - bookedHours * HourMs).coerceAtLeast(0L)
            return if (extraMs == 0L) "—" else formatHoursMinutes(extraMs)
        }

    /** The progress strip — per-hour trips only. */
    val hourProgress: HourProgress?
        get() {
            // Per-km trips get no progress strip at all.
            if (mode != FareMode.PerHour) return null
            val bookedMs = bookedHours * HourMs
            // Clamped to 1..bookedHours, so the label never says "Hour 0" and never runs past the
            // booked count. With 2 hours booked, 90 minutes in gives 1 + 1 = 2, and 3 hours in
            // still gives 2.
            val currentHour = ((elapsedMillis / HourMs) + 1).coerceAtMost(bookedHours.toLong()).coerceAtLeast(1L)
            val leftMs = (bookedMs - elapsedMillis).coerceAtLeast(0L)
            // fraction is clamped to 0..1, so the strip stays full during extra time.
            return HourProgress(
                title = when {
                    elapsedMillis >= bookedMs -> "Booked hours done"
                    else -> "Hour $currentHour of $bookedHours running"
                },
                remaining = when {
                    leftMs == 0L -> "Extra time"
                    else -> "${formatHoursMinutes(leftMs)} left"
                },
                fraction = (elapsedMillis.toFloat() / bookedMs).coerceIn(0f, 1f),
            )
        }

    /** The fare is dimmed while running without GPS. */
    val fareDimmed: Boolean get() = !gpsOk && phase == LivePhase.Running

    /** "Cached" in the header until the device reconnects. */
    val showCachedChip: Boolean get() = !online

    /**
     * One tick. While running, elapsed time and distance grow; while paused, the
     * pause clock and the ghost distance do. [movedMeters] is distance covered
     * since the last tick and only counts while [gpsOk].
     */
    fun tick(
        deltaMs: Long = TickMs,
        gpsOk: Boolean,
        online: Boolean,
        movedMeters: Long,
    ): LiveTripUiState =
        when (phase) {
            // Negative movement is clamped to 0, so the odometer never goes down. lastFixAgeSec
            // grows in whole seconds, so a 1,500 ms tick adds 1.
            LivePhase.Running -> copy(
                elapsedMillis = elapsedMillis + deltaMs,
                gpsOk = gpsOk,
                online = online,
                distanceMeters = distanceMeters + if (gpsOk) movedMeters.coerceAtLeast(0L) else 0L,
                lastFixAgeSec = if (gpsOk) 0 else lastFixAgeSec + (deltaMs / 1_000).toInt(),
                speedKmh = if (gpsOk) DemoSpeedKmh else 0,
            )
            // billed distance stays frozen here. Movement goes to ghostMeters, which is only
            // billed if the driver confirms on resume.
            LivePhase.Paused -> copy(
                pauseMillis = pauseMillis + deltaMs,
                gpsOk = gpsOk,
                online = online,
                ghostMeters = ghostMeters + if (gpsOk) movedMeters.coerceAtLeast(0L) else 0L,
                lastFixAgeSec = if (gpsOk) 0 else lastFixAgeSec + (deltaMs / 1_000).toInt(),
                speedKmh = 0,
            )
        }

    fun showSheet(next: LiveSheet): LiveTripUiState = copy(sheet = next)

    fun dismissSheet(): LiveTripUiState = copy(sheet = null)

    /** Entering a stop zeroes the ghost distance and the pause clock. */
    fun confirmPause(): LiveTripUiState = copy(
        phase = LivePhase.Paused,
        ghostMeters = 0L,
        pauseMillis = 0L,
        speedKmh = 0,
        sheet = null,
    )

    /** Ask only when the ghost distance reaches the threshold; otherwise just resume. */
    fun requestResume(): LiveTripUiState =
        if (ghostMeters >= GhostThresholdMeters) {
            // At or above 80 m the driver must choose whether to bill the ghost distance.
            copy(sheet = LiveSheet.MovedWhilePaused)
        } else {
            // Under the threshold the ghost distance is dropped without asking.
            resumeIgnoringGhost()
        }

    /** "Yes — driving again": the ghost joins the odometer and the fare. */
    fun resumeAddingGhost(): LiveTripUiState = copy(
        phase = LivePhase.Running,
        distanceMeters = distanceMeters + ghostMeters,
        ghostMeters = 0L,
        pauseMillis = 0L,
        sheet = null,
    )

    /** "No — I was stationary": the ghost distance is dropped. */
    fun resumeIgnoringGhost(): LiveTripUiState = copy(
        phase = LivePhase.Running,
        ghostMeters = 0L,
        pauseMillis = 0L,
        sheet = null,
    )

    /**
     * Toggling also closes whichever sheet was open.
     */
    fun toggleWaitingCharge(): LiveTripUiState =
        copy(waitingChargeOn = !waitingChargeOn, sheet = null)

    /**
     * SMS auto-detection: offer the detected toll once, while running with GPS
     * and past the prompt distance, if no other sheet is open.
     */
    fun maybeOfferToll(smsOn: Boolean): LiveTripUiState {
        // tollPrompted makes the offer a one-time event per trip. An open sheet is never replaced
        // by the toll prompt.
        if (!smsOn || tollPrompted || sheet != null) return this
        if (phase != LivePhase.Running || !gpsOk) return this
        // At 8 m per demo tick, 2,400 m is reached after 300 ticks.
        if (distanceMeters < TollPromptMeters) return this
        return copy(sheet = LiveSheet.TollDetected, tollPrompted = true)
    }

    fun acceptDetectedToll(): LiveTripUiState =
        copy(sheet = null, tolls = tolls + detectedToll)

    fun rejectDetectedToll(): LiveTripUiState = copy(sheet = null)

    /** The rates this trip bills at, locked at start. */
    fun rateCard(): RateCard =
        RateCard.lockedAtStart(
            perKm = mode == FareMode.PerKm,
            ratePerKmRupees = ratePerKm,
            hourlyRateRupees = hourlyRate,
            bookedHours = bookedHours,
        )

    /** Fare input for the given distance, with the trip's time and tolls. */
    fun tripInput(meters: Long = distanceMeters): FareInput =
        FareInput(
            billedMeters = meters,
            elapsedMs = elapsedMillis,
            pauseMs = pauseMillis,
            waitingChargeOn = waitingChargeOn,
            startedAtEpochMs = startedAtMillis,
            endedAtEpochMs = startedAtMillis + elapsedMillis,
            extras = tolls.map { FareExtra("toll", it.paise, taxable = false) },
        )

    /** Adds provider tolls whose transaction ids are not already on the trip. */
    fun mergeProviderTolls(hits: List<FastagToll>): LiveTripUiState {
        // Dedupes against every toll already on the trip, manual and SMS ones included, by
        // comparing providerTxnId with TollHit.id.
        val seen = tolls.map { it.id }.toSet()
        val extra = hits
            .filter { it.providerTxnId !in seen }
            .map { TollHit(it.providerTxnId, it.plazaName, "FASTag · ${it.vehicleClass}", it.paise) }
        // Returns the same instance when nothing is new, so observers see no state change.
        return if (extra.isNotEmpty()) copy(tolls = tolls + extra) else this
    }

    /**
     * The id comes from the current list size, for example "manual-2" when two tolls are already
     * listed. Negative amounts are stored as 0.
     */
    fun addManualToll(plaza: String, paise: Long, note: String): LiveTripUiState =
        copy(tolls = tolls + TollHit("manual-${tolls.size}", plaza, note, paise.coerceAtLeast(0L)))

    companion object {
        const val DemoMetersPerTick = 8L
        // While running with GPS the speed is always this fixed value, not derived from
        // movedMeters.
        const val DemoSpeedKmh = 28
        const val GhostThresholdMeters = 80L
        const val HourMs = 3_600_000L
        const val TickMs = 1_000L
        const val TollPromptMeters = 2_400L

        // The start time is taken here. Distance, time, tolls and phase all begin at their
        // defaults.
        fun from(start: StartTripUiState, now: Long = System.currentTimeMillis()): LiveTripUiState =
            LiveTripUiState(
                mode = start.mode,
                ratePerKm = start.ratePerKm,
                hourlyRate = start.hourlyRate,
                bookedHours = start.bookedHours,
                customer = start.customer,
                vehicle = start.vehicle,
                startedAtMillis = now,
            )

        /** "2.4 km", or whole metres under 100 m. */
        fun formatKm(meters: Long): String =
            if (meters < 100) {
                "$meters m"
            } else {
                // Rounds to the nearest tenth of a km, half up: 2,449 m gives 2499 / 100 = 24,
                // shown as "2.4 km", and 2,450 m gives 25, shown as "2.5 km". Exactly 100 m reads
                // "0.1 km".
                val tenths = ((meters + 50) / 100)
                "${tenths / 10}.${(tenths % 10).toInt()} km"
            }

        /** "18:42" — minutes and seconds. */
        fun formatClock(millis: Long): String {
            // Minutes are not capped at 59: 3,725,000 ms shows "62:05". Negative input shows
            // "00:00".
            val total = (millis / 1_000).coerceAtLeast(0L)
            val m = total / 60
            val s = total % 60
            return "%02d:%02d".format(m, s)
        }

        /** "18:42" under an hour, "1:02:18" at or over. */
        fun formatDuration(millis: Long): String {
            // 3,738,000 ms is 3,738 s, which shows as "1:02:18".
            val total = (millis / 1_000).coerceAtLeast(0L)
            val h = total / 3_600
            val m = (total % 3_600) / 60
            val s = total % 60
            return if (h > 0) {
                "%d:%02d:%02d".format(h, m, s)
            } else {
                "%02d:%02d".format(m, s)
            }
        }

        /** "48m", "1h 12m". */
        fun formatHoursMinutes(millis: Long): String {
            // Truncates to whole minutes, so 59,999 ms shows "0m" and 72 minutes shows "1h 12m".
            val totalMin = (millis / 60_000).coerceAtLeast(0L)
            val h = totalMin / 60
            val m = totalMin % 60
            return buildString {
                if (h > 0) append("${h}h ")
                append("${m}m")
            }
        }

        /** "02:00" — whole hours and minutes, never seconds. */
        fun formatHmClock(millis: Long): String {
            // 125 minutes shows "02:05". Seconds are dropped, not rounded.
            val totalMin = (millis / 60_000).coerceAtLeast(0L)
            return "%02d:%02d".format(totalMin / 60, totalMin % 60)
        }

        /** "9:42 AM". */
        fun formatStarted(millis: Long): String =
            SimpleDateFormat("h:mm a", Locale.US).format(Date(millis))
    }
}
