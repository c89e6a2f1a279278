// Stand-in for the Farewala API server's business rules (the app's backend can't be had here):
// users and sessions, access/refresh tokens, trial and plan entitlement, payment orders with
// signature checks, trip sync, invoice numbering and pricing, FASTag toll records, account deletion.
// All state is in memory; FwServer carries it over HTTP.
package `in`.alvedex.stubs.server

import com.google.android.libraries.identity.googleid.StandInGoogleAccount
import `in`.alvedex.core.fare.FareCardMode
import `in`.alvedex.core.fare.FareEngine
import `in`.alvedex.core.fare.FareExtra
import `in`.alvedex.core.fare.FareInput
import `in`.alvedex.core.fare.RateCard
import `in`.alvedex.core.model.PlanCatalog
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.network.model.ConfirmPaymentRequestDto
import `in`.alvedex.core.network.model.EntitlementDto
import `in`.alvedex.core.network.model.FareQuoteDto
import `in`.alvedex.core.network.model.FastagConfirmRequestDto
import `in`.alvedex.core.network.model.FastagConfirmResponseDto
import `in`.alvedex.core.network.model.FastagLookupRequestDto
import `in`.alvedex.core.network.model.FastagLookupResponseDto
import `in`.alvedex.core.network.model.FastagTollDto
import `in`.alvedex.core.network.model.InvoiceDto
import `in`.alvedex.core.network.model.InvoiceSummaryDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import `in`.alvedex.core.network.model.PaymentOrderDto
import `in`.alvedex.core.network.model.SessionDto
import `in`.alvedex.core.network.model.TripDto
import `in`.alvedex.core.network.model.UpsertTripRequestDto
import `in`.alvedex.core.network.model.UserDto
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A refused request: the HTTP [status] and the message the app shows. */
class ApiFailure(val status: Int, override val message: String) : Exception(message)

/** An e-mail the server would have handed to its mail service. */
data class OutgoingMail(val to: String, val subject: String, val invoiceNumber: String, val pdf: ByteArray)

class FwBackend(private val clock: Clock) {
    private val random = SecureRandom()

    /** Razorpay-style API keys: the id goes to the app, the secret signs payments. */
    val keyId = "rzp_test_" + token(7)
    /**
     * Both keys are random for each FwBackend instead of coming from a Razorpay account, so a
     * payment signature verifies here only if it was made with this keySecret, for example through
     * signature().
     */
    val keySecret = token(16)

    /** Test knob: new orders are mock orders (paid in-app, no money moves). */
    @Volatile var mockOrders = false

    /**
     * Lifetime of an access token; refresh tokens live [refreshTtl]. The app renews its token only
     * when it starts or signs in, never after a 401, so a token outlasts a driver's working day.
     */
    @Volatile var accessTtl: Duration = Duration.ofHours(24)
    private val refreshTtl = Duration.ofDays(60)

    private class User(val id: String, val identity: String, var firstName: String, var lastName: String, var email: String?) {
        var trialEndsOn: LocalDate? = null
        var plan: PlanInterval? = null
        var renewsOn: LocalDate? = null
    }

    private class Session(val userId: String, val refresh: String, val refreshExpires: Instant, val access: String, val accessExpires: Instant)

    private class Order(val dto: PaymentOrderDto, val userId: String, val interval: PlanInterval) {
        var paymentId: String? = null
    }

    private class Invoice(val userId: String, var dto: InvoiceDto)

    private class Toll(var dto: FastagTollDto, val crossedAt: Instant)

    private val users = mutableMapOf<String, User>()
    private val sessions = mutableMapOf<String, Session>() // by refresh token
    private val trialsUsed = mutableSetOf<String>() // identities, kept past account deletion
    private val orders = mutableMapOf<String, Order>() // by provider order id
    private val trips = mutableMapOf<String, MutableMap<String, TripDto>>() // user -> localId -> trip
    private val tripReplies = mutableMapOf<String, TripDto>() // userId|key -> first reply
    private val clientTimes = mutableMapOf<String, Instant>() // userId|localId -> device time of the stored copy
    private val invoices = mutableMapOf<String, Invoice>() // by id
    private val invoiceReplies = mutableMapOf<String, String>() // userId|key -> invoice id
    private val sequences = mutableMapOf<String, Int>() // userId|series -> last number
    private val tolls = mutableListOf<Toll>()
    val mailbox = mutableListOf<OutgoingMail>()
    private var lastStamp = Instant.EPOCH

    // --- Sessions ------------------------------------------------------------

    @Synchronized fun devSession(deviceId: String): SessionDto {
        if (deviceId.isBlank()) throw ApiFailure(400, "A device id is required.")
        return open(userFor("device:$deviceId", "", "", null))
    }

    @Synchronized fun googleSession(idToken: String): SessionDto {
        val account = StandInGoogleAccount.verify(idToken, clock.instant().epochSecond)
            ?: throw ApiFailure(401, "Google sign-in couldn't be verified. Try again.")
        return open(userFor("google:${account.subject}", account.firstName, account.lastName, account.email))
    }

    /** Rotates: the old refresh token and its access token stop working. */
    @Synchronized fun refresh(refreshToken: String): SessionDto {
        val old = sessions.remove(refreshToken)
        if (old == null || !old.refreshExpires.isAfter(clock.instant()) || old.userId !in users) {
            throw ApiFailure(401, "Your session has ended. Sign in again.")
        }
        return open(users.getValue(old.userId))
    }

    @Synchronized fun logout(refreshToken: String): Boolean = sessions.remove(refreshToken) != null

    /** The user whose unexpired access token this is, else a 401. */
    @Synchronized fun authenticate(accessToken: String?): String {
        val now = clock.instant()
        return sessions.values.firstOrNull { it.access == accessToken && it.accessExpires.isAfter(now) }?.userId
            ?: throw ApiFailure(401, "Sign in again to continue.")
    }

    private fun userFor(identity: String, first: String, last: String, email: String?): User =
        users.values.firstOrNull { it.identity == identity }
            ?: User("usr_" + token(6), identity, first, last, email).also { users[it.id] = it }

    private fun open(user: User): SessionDto {
        val now = clock.instant()
        val session = Session(user.id, "rt_" + token(24), now + refreshTtl, "at_" + token(24), now + accessTtl)
        sessions[session.refresh] = session
        return SessionDto(session.access, "Bearer", session.accessExpires.toString(), session.refresh, dto(user))
    }

    // --- Entitlement ---------------------------------------------------------

    @Synchronized fun me(userId: String): UserDto = dto(users.getValue(userId))

    @Synchronized fun startTrial(userId: String): UserDto {
        val user = users.getValue(userId)
        if (!trialsUsed.add(user.identity)) throw ApiFailure(409, "The free trial has already been used on this account.")
        user.trialEndsOn = today().plusDays(PlanCatalog.TrialDays.toLong())
        return dto(user)
    }

    private fun today(): LocalDate = LocalDate.now(clock)

    private fun dto(user: User): UserDto {
        val today = today()
        val renews = user.renewsOn
        val graceEnds = renews?.plusDays(PlanCatalog.GraceDays.toLong())
        val trialEnds = user.trialEndsOn
        // The end day itself still counts, as on the device.
        val status = when {
            renews != null && !today.isAfter(renews) -> "active"
            trialEnds != null && !today.isAfter(trialEnds) -> "trial"
            graceEnds != null && !today.isAfter(graceEnds) -> "grace"
            else -> "expired"
        }
        val entitled = status != "expired"
        return UserDto(
            id = user.id,
            firstName = user.firstName,
            lastName = user.lastName,
            email = user.email,
            entitlement = EntitlementDto(
                status = status,
                planInterval = user.plan?.name?.lowercase(),
                trialEndsOn = trialEnds?.toString(),
                renewsOn = renews?.toString(),
                graceEndsOn = if (status == "grace") graceEnds.toString() else null,
                canStartTrip = entitled,
                canInvoice = entitled,
            ),
        )
    }

    // --- Billing -------------------------------------------------------------

    @Synchronized fun createOrder(userId: String, intervalName: String): PaymentOrderDto {
        val interval = PlanInterval.entries.firstOrNull { it.name.equals(intervalName, ignoreCase = true) }
            ?: throw ApiFailure(400, "Unknown plan \"$intervalName\".")
        val mock = mockOrders
        // The order is only recorded in this process: unlike Razorpay's Orders API, nothing is
        // created at Razorpay, and the provider order id is random hex made here.
        val dto = PaymentOrderDto(
            id = "ord_" + token(6),
            providerOrderId = (if (mock) "mock_order_" else "order_") + token(7),
            amountPaise = (PlanCatalog.quote(interval).totalRupees * 100).toInt(),
            currency = "INR",
            interval = interval.name.lowercase(),
            status = "created",
            mock = mock,
            keyId = if (mock) null else keyId,
        )
        orders[dto.providerOrderId] = Order(dto, userId, interval)
        return dto
    }

    @Synchronized fun mockPay(userId: String, orderId: String): UserDto {
        val order = orderOf(userId, orderId)
        if (!order.dto.mock) throw ApiFailure(400, "This order must be paid through Razorpay.")
        return paid(order, "mock_pay_" + token(6))
    }

    @Synchronized fun confirmPayment(userId: String, body: ConfirmPaymentRequestDto): UserDto {
        val order = orderOf(userId, body.orderId)
        if (order.dto.mock) throw ApiFailure(400, "A mock order can't be confirmed as a Razorpay payment.")
        if (!MessageDigest.isEqual(signature(body.orderId, body.paymentId).toByteArray(), body.signature.toByteArray())) {
            throw ApiFailure(400, "The payment signature didn't verify, so no plan was unlocked.")
        }
        return paid(order, body.paymentId)
    }

    /** Razorpay-style payment signature: hex HMAC-SHA256 of `order_id|payment_id` under the key secret. */
    fun signature(orderId: String, paymentId: String): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(keySecret.toByteArray(), "HmacSHA256")) }
            .doFinal("$orderId|$paymentId".toByteArray()).joinToString("") { "%02x".format(it) }

    private fun orderOf(userId: String, providerOrderId: String): Order =
        orders[providerOrderId]?.takeIf { it.userId == userId } ?: throw ApiFailure(404, "No such order.")

    /** A second confirmation of the same payment changes nothing; another payment of a paid order is refused. */
    private fun paid(order: Order, paymentId: String): UserDto {
        val user = users.getValue(order.userId)
        when (order.paymentId) {
            paymentId -> return dto(user)
            null -> Unit
            else -> throw ApiFailure(409, "This order is already paid.")
        }
        order.paymentId = paymentId
        val today = today()
        // A renewal before the plan runs out extends it from its renewal date.
        val from = user.renewsOn?.takeIf { !it.isBefore(today) } ?: today
        user.plan = order.interval
        user.renewsOn = PlanCatalog.quote(order.interval).renewsOn(from)
        return dto(user)
    }

    // --- Trips ---------------------------------------------------------------

    @Synchronized fun trips(userId: String): List<TripDto> =
        trips[userId].orEmpty().values.sortedByDescending { it.stoppedAt }

    @Synchronized fun tripsOf(email: String): List<TripDto>? = users.values.firstOrNull { it.email == email }?.let { trips(it.id) }

    /**
     * Replays the first reply to a repeated [key]. Otherwise the upload must be based on the copy
     * the server holds ([UpsertTripRequestDto.baseUpdatedAt]); an upload with no base (queued
     * before the device heard back) must have been edited on the device after that copy.
     */
    @Synchronized fun upsertTrip(userId: String, key: String, body: UpsertTripRequestDto): TripDto {
        if (key.isBlank()) throw ApiFailure(400, "An Idempotency-Key header is required.")
        tripReplies["$userId|$key"]?.let { return it }
        val mine = trips.getOrPut(userId) { mutableMapOf() }
        val current = mine[body.localId]
        if (current != null) {
            val stale = body.baseUpdatedAt?.let { it != current.updatedAt }
                ?: (instant(body.clientUpdatedAt) <= clientTimes.getValue("$userId|${body.localId}"))
            if (stale) throw ApiFailure(409, "This trip was changed elsewhere; the newer copy is kept.")
        }
        val trip = TripDto(
            id = current?.id ?: ("trp_" + token(6)),
            localId = body.localId,
            visibility = current?.visibility ?: "active",
            fareMode = body.fareMode,
            pickup = body.pickup,
            drop = body.drop,
            customer = body.customer,
            vehicleBody = body.vehicleBody,
            vehiclePlate = body.vehiclePlate,
            billedMeters = body.billedMeters,
            elapsedMs = body.elapsedMs,
            pauseMs = body.pauseMs,
            farePaise = body.farePaise,
            invoiced = body.invoiced,
            invoiceNumber = body.invoiceNumber,
            startedAt = instant(body.startedAt).toString(),
            stoppedAt = instant(body.stoppedAt).toString(),
            updatedAt = stamp().toString(),
            lines = body.lines,
            meta = body.meta,
            pickupFull = body.pickupFull,
            dropFull = body.dropFull,
            pickedUpLabel = body.pickedUpLabel,
            droppedLabel = body.droppedLabel,
            mapChip = body.mapChip,
        )
        mine[body.localId] = trip
        clientTimes["$userId|${body.localId}"] = instant(body.clientUpdatedAt)
        tripReplies["$userId|$key"] = trip
        return trip
    }

    private fun instant(text: String): Instant = try {
        Instant.parse(text)
    } catch (e: DateTimeParseException) {
        throw ApiFailure(400, "\"$text\" is not a time.")
    }

    /** Strictly increasing, so each stored version has its own updatedAt. */
    private fun stamp(): Instant {
        val now = clock.instant()
        lastStamp = if (now.isAfter(lastStamp)) now else lastStamp.plusMillis(1)
        return lastStamp
    }

    // --- Invoices ------------------------------------------------------------

    /** Prices the trip with the app's fare rules, numbers it in the driver's series, renders the PDF. */
    @Synchronized fun issueInvoice(userId: String, key: String, body: IssueInvoiceRequestDto): InvoiceDto {
        if (key.isBlank()) throw ApiFailure(400, "An Idempotency-Key header is required.")
        invoiceReplies["$userId|$key"]?.let { return invoices.getValue(it).dto }
        if (!me(userId).entitlement.canInvoice) throw ApiFailure(402, "Your plan has ended. Renew to issue invoices.")
        val card = body.card
        val quote = FareEngine.quote(
            RateCard(
                mode = if (card.mode.contains("hour", ignoreCase = true)) FareCardMode.PerHour else FareCardMode.PerKm,
                ratePerKmPaise = card.ratePerKmPaise.toLong(),
                hourlyRatePaise = card.hourlyRatePaise.toLong(),
                bookedHours = card.bookedHours,
                extraBlockMinutes = card.extraBlockMinutes,
                waitingPaisePerMinute = card.waitingPaisePerMinute.toLong(),
                nightStartMinuteOfDay = card.nightStartMinuteOfDay,
                nightEndMinuteOfDay = card.nightEndMinuteOfDay,
                nightSurchargeBps = card.nightSurchargeBps,
                minimumFarePaise = card.minimumFarePaise.toLong(),
                gstBps = card.gstBps,
            ),
            body.input.let {
                FareInput(
                    billedMeters = it.billedMeters.toLong(),
                    elapsedMs = it.elapsedMs.toLong(),
                    pauseMs = it.pauseMs.toLong(),
                    waitingChargeOn = it.waitingChargeOn,
                    startedAtEpochMs = it.startedAtEpochMs,
                    endedAtEpochMs = it.endedAtEpochMs,
                    timeZone = it.timeZone,
                    extras = body.lines.map { line -> FareExtra(line.kind, line.paise.toLong(), line.taxable) },
                )
            },
        )
        val issuedAt = clock.instant()
        val prefix = body.prefix.ifBlank { "FW" }.uppercase()
        val series = "$prefix-${LocalDate.now(clock).year}"
        val sequence = sequences.merge("$userId|$series", 1, Int::plus)!!
        val number = "$series-%04d".format(sequence)
        val email = body.customerEmail?.trim()?.takeIf { it.isNotEmpty() }
        if (body.sendEmail && (email == null || !isEmail(email))) throw ApiFailure(400, "That e-mail address doesn't look right.")
        val fq = FareQuoteDto(
            quote.distancePaise.toInt(), quote.bookedPaise.toInt(), quote.extraTimePaise.toInt(),
            quote.waitingPaise.toInt(), quote.nightPaise.toInt(), quote.minimumAppliedPaise.toInt(),
            quote.tripFarePaise.toInt(), quote.extrasPaise.toInt(), quote.tollsPaise.toInt(),
            quote.taxablePaise.toInt(), quote.gstPaise.toInt(), quote.totalPaise.toInt(),
        )
        val unsent = InvoiceDto(
            id = "inv_" + token(6),
            number = number,
            series = series,
            sequence = sequence,
            currency = body.currency,
            subtotalPaise = (quote.totalPaise - quote.gstPaise).toInt(),
            gstPaise = quote.gstPaise.toInt(),
            totalPaise = quote.totalPaise.toInt(),
            customerName = body.customerName,
            customerEmail = email,
            emailStatus = "unsent",
            issuedAt = issuedAt.toString(),
            pdfBase64 = "",
            quote = fq,
        )
        val pdf = InvoicePdfRenderer.render(unsent, body, clock.zone)
        val invoice = Invoice(userId, unsent.copy(pdfBase64 = Base64.getEncoder().encodeToString(pdf)))
        invoices[invoice.dto.id] = invoice
        invoiceReplies["$userId|$key"] = invoice.dto.id
        if (body.sendEmail) mail(invoice, email!!)
        return invoice.dto
    }

    @Synchronized fun emailInvoice(userId: String, invoiceId: String, to: String): InvoiceSummaryDto {
        val invoice = invoices[invoiceId]?.takeIf { it.userId == userId } ?: throw ApiFailure(404, "No such invoice.")
        if (!isEmail(to.trim())) throw ApiFailure(400, "That e-mail address doesn't look right.")
        mail(invoice, to.trim())
        return invoice.dto.let {
            InvoiceSummaryDto(
                it.id, it.number, it.series, it.sequence, it.currency, it.subtotalPaise, it.gstPaise,
                it.totalPaise, it.customerName, it.customerEmail, it.emailStatus, it.issuedAt,
            )
        }
    }

    /** No mail service runs here: the message is kept in [mailbox], queued for delivery. */
    private fun mail(invoice: Invoice, to: String) {
        val pdf = Base64.getDecoder().decode(invoice.dto.pdfBase64)
        mailbox += OutgoingMail(to, "Invoice ${invoice.dto.number}", invoice.dto.number, pdf)
        invoice.dto = invoice.dto.copy(emailStatus = "queued")
    }

    private fun isEmail(text: String) = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(text)

    // --- FASTag --------------------------------------------------------------

    /** Adds a toll debit the FASTag issuer reported; returns its transaction id. */
    @Synchronized fun addToll(plate: String, plazaName: String, crossedAt: Instant, amountPaise: Int, vehicleClass: String = "VC4"): String {
        val id = "ftx_" + token(6)
        tolls += Toll(FastagTollDto(id, plazaName, plateKey(plate), vehicleClass, crossedAt.toString(), amountPaise, "pending"), crossedAt)
        return id
    }

    @Synchronized fun fastagLookup(body: FastagLookupRequestDto): FastagLookupResponseDto {
        val from = instant(body.startedAt)
        val to = instant(body.endedAt)
        val plate = plateKey(body.vehicleRegNo)
        val found = tolls.filter {
            it.dto.vehicleRegNo == plate && !it.crossedAt.isBefore(from) && !it.crossedAt.isAfter(to) && it.dto.status != "rejected"
        }
        return FastagLookupResponseDto("fastag", found.sortedBy { it.crossedAt }.map { it.dto })
    }

    @Synchronized fun fastagConfirm(body: FastagConfirmRequestDto): FastagConfirmResponseDto {
        if (body.status != "confirmed" && body.status != "rejected") throw ApiFailure(400, "Unknown status \"${body.status}\".")
        val changed = tolls.filter { it.dto.providerTxnId in body.providerTxnIds }
        changed.forEach { it.dto = it.dto.copy(status = body.status) }
        return FastagConfirmResponseDto(changed.map { it.dto })
    }

    private fun plateKey(plate: String) = plate.uppercase().filter { it.isLetterOrDigit() }

    // --- Account -------------------------------------------------------------

    /** Forgets the user and all they own; only the record that a trial was used stays. */
    @Synchronized fun deleteAccount(userId: String) {
        users.remove(userId)
        sessions.values.removeAll { it.userId == userId }
        orders.values.removeAll { it.userId == userId }
        trips.remove(userId)
        tripReplies.keys.removeAll { it.startsWith("$userId|") }
        clientTimes.keys.removeAll { it.startsWith("$userId|") }
        invoices.values.removeAll { it.userId == userId }
        invoiceReplies.keys.removeAll { it.startsWith("$userId|") }
        sequences.keys.removeAll { it.startsWith("$userId|") }
    }

    private fun token(bytes: Int): String =
        ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
}
