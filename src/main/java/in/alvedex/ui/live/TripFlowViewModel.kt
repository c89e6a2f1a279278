package `in`.alvedex.ui.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import `in`.alvedex.core.data.FastagRepository
import `in`.alvedex.core.data.InvoiceRepository
import `in`.alvedex.core.data.IssueInvoiceResult
import `in`.alvedex.core.data.StartTripCommand
import `in`.alvedex.core.data.StartTripResult
import `in`.alvedex.core.data.TripRepository
import `in`.alvedex.core.data.TripSnapshot
import `in`.alvedex.core.data.HistoryLine
import `in`.alvedex.core.data.TripTrace
import `in`.alvedex.core.datastore.TrackingLocalDataSource
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.tracking.LatLon
import `in`.alvedex.trip.OemBattery
import `in`.alvedex.ui.account.AccountUiState
import `in`.alvedex.ui.fare.ChargeKind
import `in`.alvedex.ui.fare.FareSettlementUiState
import `in`.alvedex.ui.records.ManualTollUiState
import `in`.alvedex.ui.start.FareMode
import `in`.alvedex.ui.start.StartTripUiState
import `in`.alvedex.ui.start.VehicleOption
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives Start → Live → Settle. The live state is projected from the
 * trip recorder's snapshots, and user actions (Start/Pause/Resume/Stop,
 * waiting charge) are written through to the recorder while the VM flow
 * updates immediately.
 */
@HiltViewModel
class TripFlowViewModel @Inject constructor(
    private val trips: TripRepository,
    private val trackingPrefs: TrackingLocalDataSource,
    private val fastag: FastagRepository,
    private val invoices: InvoiceRepository,
) : ViewModel() {

    // ── Start ───────────────────────────────────────────────────────────
    private val _startTrip = MutableStateFlow(StartTripUiState())
    val startTrip: StateFlow<StartTripUiState> = _startTrip.asStateFlow()

    // ── Live ────────────────────────────────────────────────────────────
    private val _liveTrip = MutableStateFlow(
        LiveTripUiState.from(StartTripUiState()),
    )
    val liveTrip: StateFlow<LiveTripUiState> = _liveTrip.asStateFlow()

    // ── Settle ──────────────────────────────────────────────────────────
    private val _settlement = MutableStateFlow(
        FareSettlementUiState.from(
            live = _liveTrip.value, start = _startTrip.value,
            account = AccountUiState.empty(),
        ),
    )
    val settlement: StateFlow<FareSettlementUiState> = _settlement.asStateFlow()

    // ── Manual toll entry (live) ────────────────────────────────────────
    private val _manualToll = MutableStateFlow(ManualTollUiState())
    val manualToll: StateFlow<ManualTollUiState> = _manualToll.asStateFlow()

    // The VM stores the generated PDF file + its real size.
    private val _invoiceFile = MutableStateFlow<File?>(null)
    val invoiceFile: StateFlow<File?> = _invoiceFile.asStateFlow()

    // ── Recorder projection state ───────────────────────────────────────
    private val _hasOpenTrip = MutableStateFlow(false)
    val hasOpenTrip: StateFlow<Boolean> = _hasOpenTrip.asStateFlow()

    private val _tripTrace = MutableStateFlow(TripTrace.empty)
    /** Trace of the active trip, observed from the recorder. */
    val tripTrace: StateFlow<TripTrace> = _tripTrace.asStateFlow()

    private val _hydrated = MutableStateFlow(false)
    val hydrated: StateFlow<Boolean> = _hydrated.asStateFlow()

    init {
        // Keep the live flow projected from the recorder's open-trip snapshots.
        viewModelScope.launch {
            trips.openTrip.collect { snap ->
                _hasOpenTrip.value = snap != null && snap.status != "stopped"
                // Stopped snapshots are not merged: merge maps every status other than "paused" to
                // Running, so merging one would flip the settled live state back to Running after
                // stopTrip.
                if (snap != null && snap.status != "stopped") {
                    _liveTrip.update { cur -> cur.merge(snap) }
                }
                // Set on the first emission even when it is null, so hydrated means the recorder
                // has answered at least once, not that a trip exists.
                _hydrated.value = true
            }
        }
        // The trace follows the active trip id; a new id cancels the previous observer.
        viewModelScope.launch {
            var traceJob: Job? = null
            // Every merged snapshot emits a new live state; distinctUntilChanged restarts the
            // trace observer only when the trip id changes.
            _liveTrip.map { it.tripId }.distinctUntilChanged().collect { id ->
                traceJob?.cancel()
                // Launched in the collecting coroutine, so the observer is cancelled with
                // viewModelScope as well as on the next id.
                traceJob = launch {
                    trips.observeTrace(id).collect { _tripTrace.value = it }
                }
            }
        }
    }

    /** Live route trace for a trip (map screen). */
    fun trace(tripId: String): Flow<TripTrace> = trips.observeTrace(tripId)

    // ── Start actions ───────────────────────────────────────────────────
    fun updateStartTrip(next: StartTripUiState) {
        _startTrip.value = next
    }

    /** Resets the start form from the account's defaults. */
    fun prepareStart(account: AccountUiState) {
        _startTrip.value = StartTripUiState.from(account)
    }

    // ── Tracking disclosure & OEM battery guidance ──────────────────────
    /** Background-GPS disclosure flag (the sheet's accept button calls
     *  [acceptDisclosure]). */
    suspend fun disclosureAccepted(): Boolean = trackingPrefs.disclosureAccepted.first()
    suspend fun acceptDisclosure() = trackingPrefs.acceptDisclosure()

    /** True when the device needs vendor battery guidance that has not
     *  been shown yet. */
    suspend fun oemGuidancePending(): Boolean {
        // Devices that need no guidance skip the preference read.
        if (!OemBattery.needsGuidance) return false
        return !trackingPrefs.oemGuidanceShown.first()
    }

    fun markOemGuidanceShown() {
        viewModelScope.launch { trackingPrefs.markOemGuidanceShown() }
    }

    /** Begin a recorded trip. [quick] applies the quick-start defaults to
     *  the form first. Returns the repository result so the caller can
     *  react to outcomes other than a started trip. */
    suspend fun beginTrip(session: SessionState, quick: Boolean = false): StartTripResult {
        val form = if (quick) {
            // The quick-start values are written back to the form because toUi and the settlement
            // both read _startTrip.
            _startTrip.value.asQuickStart().also { _startTrip.value = it }
        } else {
            _startTrip.value
        }
        val result = trips.start(
            StartTripCommand(
                id = UUID.randomUUID().toString(),
                fareMode = form.mode.name,
                ratePerKm = form.ratePerKm,
                hourlyRate = form.hourlyRate,
                bookedHours = form.bookedHours,
                customer = form.customer,
                vehicleBody = form.vehicle.body,
                vehiclePlate = form.vehicle.plate,
                startingPoint = form.startingPoint,
                note = form.note,
                startedAtMs = System.currentTimeMillis(),
            ),
            session = session,
        )
        // Any outcome other than Started leaves the live state untouched.
        if (result !is StartTripResult.Started) return result

        // Seed the live state now from the started trip, showing the
        // battery guidance sheet when it is still pending.
        val seeded = result.trip.toUi()
        // Read before the live state is assigned, so the seeded state and its sheet appear in one
        // emission.
        val wantGuidance = oemGuidancePending()
        _liveTrip.value = seeded.copy(
            sheet = if (wantGuidance) LiveSheet.BatteryGuidance else null,
        )
        return result
    }

    // ── Live actions ────────────────────────────────────────────────────
    /** Updates the live state immediately and writes pause/resume and
        waiting-charge changes through to the recorder. */
    fun updateLiveTrip(next: LiveTripUiState) {
        // Captured before the overwrite below so the transition can be detected.
        val cur = _liveTrip.value
        // Optimistic paint; the recorder snapshot corrects it later.
        _liveTrip.value = next
        viewModelScope.launch {
            // Only one change is written per update: a phase transition takes precedence over a
            // waiting-charge toggle made in the same call.
            when {
                cur.phase == LivePhase.Running && next.phase == LivePhase.Paused ->
                    trips.pause()
                cur.phase == LivePhase.Paused && next.phase == LivePhase.Running ->
                    trips.resume(addGhost = next.distanceMeters > cur.distanceMeters)
                cur.waitingChargeOn != next.waitingChargeOn ->
                    trips.setWaiting(next.waitingChargeOn)
            }
            // An accepted SMS toll is kept with the trip, as a manual one is.
            if (cur.tolls != next.tolls) saveTolls()
        }
    }

    /** Presentation tick fed from the screen: connection flag + the
        live-toll offer. */
    fun tick(online: Boolean, offerTolls: Boolean) {
        _liveTrip.update { cur ->
            cur.copy(online = online).maybeOfferToll(offerTolls)
        }
    }

    /** Stops the open trip, merges the FASTag look-up and seeds the
        settlement. Returns false (no mutation) when there is no open
        trip. */
    suspend fun stopTrip(
        account: AccountUiState,
        invoiceLocked: Boolean,
    ): Boolean {
        val now = System.currentTimeMillis()
        // trips.stop returns null when nothing is open; in that case no state is touched.
        val snap = trips.stop(now) ?: return false     // no open trip → no-op
        // Tolls added during the trip (manual, SMS) live only in the live state; they are carried
        // over so the settlement bills them.
        var ended = snap.toUi().copy(tolls = _liveTrip.value.tolls)
        // The FASTag window runs from the trip start to the same timestamp passed to stop.
        val hits = fastag.lookup(
            plate = ended.vehicle.plate,
            startedAtMs = ended.startedAtMillis,
            endedAtMs = now,
            tripLocalId = snap.id,
        )
        if (hits.isNotEmpty()) ended = ended.mergeProviderTolls(hits)
        _liveTrip.value = ended
        _settlement.value = FareSettlementUiState.from(
            live = ended,
            start = _startTrip.value,
            account = account,
            invoiceLocked = invoiceLocked,
        )
        // Any PDF from an earlier settlement no longer matches and is dropped.
        _invoiceFile.value = null
        // The live and settlement state are already replaced here; false then only reports a blank
        // trip id.
        return ended.tripId.isNotBlank()
    }

    // ── Manual toll entry ───────────────────────────────────────────────
    fun resetManualToll() {
        _manualToll.value = ManualTollUiState()
    }

    fun updateManualToll(next: ManualTollUiState) {
        _manualToll.value = next
    }

    /** Append a manual toll to the live trip. */
    fun addManualToll(plaza: String, paise: Long, note: String) {
        _liveTrip.update { it.addManualToll(plaza, paise, note) }
        viewModelScope.launch { saveTolls() }
    }

    private suspend fun saveTolls() =
        trips.setTolls(_liveTrip.value.tolls.map { HistoryLine(it.plaza, it.paise) })

    /** The live map's followed position, shown as the trace's latest point until the recorder's
     *  next trace replaces it. */
    fun updateLocation(point: LatLon) {
        _tripTrace.update { it.copy(latest = point) }
    }

    // ── Settlement actions ──────────────────────────────────────────────
    fun updateSettlement(next: FareSettlementUiState) {
        _settlement.value = next
    }

    /** Edits made on the invoice preview land on the same settlement. */
    fun updateInvoice(next: FareSettlementUiState) = updateSettlement(next)

    /** Open the Settlement route for a trip. */
    fun openSettlement(next: FareSettlementUiState) {
        _settlement.value = next
        // A newly opened settlement never inherits the previous trip's PDF.
        _invoiceFile.value = null
    }

    /** A PDF was written; store the file and its byte size. */
    fun invoiceWritten(file: File) {
        _invoiceFile.value = file
        // Byte size comes from the written file itself.
        _settlement.update { it.copy(lastPdfBytes = file.length()) }
    }

    /** Confirms the provider tolls kept on the settlement and rejects the
     *  looked-up ones that were dropped. Synthetic and manual toll ids are
     *  never sent to the provider. */
    fun confirmInvoicedTolls(settlement: FareSettlementUiState = _settlement.value) {
        // The default argument is read at call time, so later settlement edits do not change what
        // is confirmed.
        viewModelScope.launch {
            // Only toll charges with a positive amount count. For example, with live tolls a, b
            // and manual-1 and a settlement keeping only a, a is confirmed and b is rejected.
            val invoiced = settlement.charges
                .filter { it.kind == ChargeKind.Toll && it.paise > 0L }
                .map { it.id }
                .filter { it != "toll" && !it.startsWith("manual-") && !it.startsWith("hist-") && !it.startsWith("sms-") }
            val provisional = _liveTrip.value.tolls.map { it.id }
                .filterNot { it.startsWith("manual-") || it.startsWith("sms-") }
            if (invoiced.isNotEmpty()) fastag.confirm(invoiced, true)
            // Rejected means looked-up tolls on the live trip that did not make it onto the
            // invoice.
            val rejected = provisional.filter { it !in invoiced.toSet() }
            if (rejected.isNotEmpty()) fastag.confirm(rejected, false)
        }
    }

    /** Issues the invoice on the server; on Issued the returned number
     *  and the e-mail are stored on the settlement. */
    suspend fun issueInvoice(
        settlement: FareSettlementUiState,
        email: String?,
        sendEmail: Boolean,
        currency: String = "INR",
    ): IssueInvoiceResult {
        val result = invoices.issue(
            settlement.toIssueRequest(email = email, sendEmail = sendEmail, currency = currency),
        )
        // Only Issued changes the settlement; a null e-mail is stored as an empty string.
        if (result is IssueInvoiceResult.Issued) {
            _settlement.update {
                it.copy(
                    issuedNumber = result.invoice.number,
                    email = email.orEmpty(),
                )
            }
        }
        return result
    }

    /** Project a recorder snapshot onto the live UI state, keeping fields
        the recorder doesn't own. */
    private fun LiveTripUiState.merge(snap: TripSnapshot): LiveTripUiState {
        // An unrecognised fare-mode string keeps the current mode instead of throwing.
        val mode = runCatching { FareMode.valueOf(snap.fareMode) }.getOrDefault(this.mode)
        val vehicle = VehicleOption(snap.vehicleBody, snap.vehiclePlate)
        val phase = if (snap.status == "paused") LivePhase.Paused else LivePhase.Running
        // Whole seconds since the last fix, so 4500 ms gives 4. A fix time ahead of the device
        // clock clamps to 0, and no fix keeps the previous age.
        val ageSec = snap.lastFixAtMs?.let { ((System.currentTimeMillis() - it) / 1000).toInt().coerceAtLeast(0) }
            ?: lastFixAgeSec
        return copy(
            mode = mode,
            ratePerKm = snap.ratePerKm,
            hourlyRate = snap.hourlyRate,
            bookedHours = snap.bookedHours,
            customer = snap.customer,
            vehicle = vehicle,
            startedAtMillis = snap.startedAtMs,
            elapsedMillis = snap.elapsedMs,
            pauseMillis = snap.pauseMs,
            distanceMeters = snap.billedMeters.toLong(),
            ghostMeters = snap.ghostMeters.toLong(),
            phase = phase,
            gpsOk = snap.gpsOk,
            online = snap.online,
            lastFixAgeSec = ageSec,
            waitingChargeOn = snap.waitingChargeOn,
            speedKmh = snap.lastSpeedKmh,
            tripId = snap.id,
            // A relaunched screen takes the trip's tolls back from the recorder.
            tolls = tolls.ifEmpty { snap.tolls.mapIndexed { i, t -> TollHit("manual-$i", t.label, "", t.paise) } },
        )
    }

    /**
     * The start form supplies the fields the recorder doesn't own; merge then overwrites
     * everything the snapshot carries.
     */
    private fun TripSnapshot.toUi(): LiveTripUiState =
        LiveTripUiState.from(_startTrip.value, startedAtMs).merge(this)
}
