/*
 * Declares the server's HTTP endpoints for Retrofit, one suspend function per request. Each path
 * is relative to the base URL that NetworkModule sets. Bodies are encoded to JSON and responses
 * decoded into the DTOs by the kotlinx serialization converter. Run through apiCall, a non-2xx
 * status becomes ApiResult.HttpError and an I/O failure becomes NetworkError instead of a throw.
 * The session calls return a SessionDto, while the trip upload and invoice issue calls also carry
 * an Idempotency-Key header.
 */
package `in`.alvedex.core.network

import `in`.alvedex.core.network.model.ConfirmPaymentRequestDto
import `in`.alvedex.core.network.model.CreateOrderRequestDto
import `in`.alvedex.core.network.model.DevSessionRequestDto
import `in`.alvedex.core.network.model.EmailInvoiceRequestDto
import `in`.alvedex.core.network.model.FastagConfirmRequestDto
import `in`.alvedex.core.network.model.FastagConfirmResponseDto
import `in`.alvedex.core.network.model.FastagLookupRequestDto
import `in`.alvedex.core.network.model.FastagLookupResponseDto
import `in`.alvedex.core.network.model.GoogleSessionRequestDto
import `in`.alvedex.core.network.model.InvoiceDto
import `in`.alvedex.core.network.model.InvoiceSummaryDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import `in`.alvedex.core.network.model.LogoutResponseDto
import `in`.alvedex.core.network.model.MockPayRequestDto
import `in`.alvedex.core.network.model.PaymentOrderDto
import `in`.alvedex.core.network.model.RefreshRequestDto
import `in`.alvedex.core.network.model.SessionDto
import `in`.alvedex.core.network.model.TripDto
import `in`.alvedex.core.network.model.TripListDto
import `in`.alvedex.core.network.model.UpsertTripRequestDto
import `in`.alvedex.core.network.model.UserDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The Farewala API. Calls other than the session ones carry the access token as a bearer header. */
interface FwApi {
    @POST("v1/auth/dev-session")
    suspend fun devSession(@Body body: DevSessionRequestDto): SessionDto

    @POST("v1/auth/google")
    suspend fun googleSession(@Body body: GoogleSessionRequestDto): SessionDto

    /**
     * refresh and logout send the same RefreshRequestDto body; logout and deleteAccount both
     * answer with a LogoutResponseDto.
     */
    @POST("v1/auth/refresh")
    suspend fun refresh(@Body body: RefreshRequestDto): SessionDto

    @POST("v1/auth/logout")
    suspend fun logout(@Body body: RefreshRequestDto): LogoutResponseDto

    @GET("v1/me")
    suspend fun me(): UserDto

    @DELETE("v1/me")
    suspend fun deleteAccount(): LogoutResponseDto

    /**
     * startTrial, mockPay and confirmPayment all answer with the updated UserDto, so a caller gets
     * the new account state without calling me again.
     */
    @POST("v1/me/trial")
    suspend fun startTrial(): UserDto

    @POST("v1/billing/orders")
    suspend fun createOrder(@Body body: CreateOrderRequestDto): PaymentOrderDto

    @POST("v1/billing/mock-pay")
    suspend fun mockPay(@Body body: MockPayRequestDto): UserDto

    @POST("v1/billing/confirm")
    suspend fun confirmPayment(@Body body: ConfirmPaymentRequestDto): UserDto

    @GET("v1/trips")
    suspend fun trips(): TripListDto

    /**
     * The key string is sent as given in the Idempotency-Key header; the PUT goes to the
     * collection path, not to a trip's own path.
     */
    @PUT("v1/trips")
    suspend fun upsertTrip(@Header("Idempotency-Key") idempotencyKey: String, @Body body: UpsertTripRequestDto): TripDto

    @POST("v1/invoices")
    suspend fun issueInvoice(@Header("Idempotency-Key") idempotencyKey: String, @Body body: IssueInvoiceRequestDto): InvoiceDto

    /**
     * Retrofit puts invoiceId in place of {invoiceId}, URL-encoded by default.
     */
    @POST("v1/invoices/{invoiceId}/email")
    suspend fun emailInvoice(@Path("invoiceId") invoiceId: String, @Body body: EmailInvoiceRequestDto): InvoiceSummaryDto

    @POST("v1/fastag/lookup")
    suspend fun fastagLookup(@Body body: FastagLookupRequestDto): FastagLookupResponseDto

    @POST("v1/fastag/confirm")
    suspend fun fastagConfirm(@Body body: FastagConfirmRequestDto): FastagConfirmResponseDto
}
