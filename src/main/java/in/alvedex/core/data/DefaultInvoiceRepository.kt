/*
 * Issues invoices and emails existing ones through FwApi, reducing every outcome to an
 * IssueInvoiceResult: Issued on success, Failed with a user-facing message otherwise. Both methods
 * first check config.enabled and, when it is off, return a fixed Failed message without calling
 * the API. HTTP and network errors are turned into text by toUserMessage, given a fallback message
 * specific to the action, so the two error kinds read differently. The class holds no mutable
 * state.
 */
package `in`.alvedex.core.data

import `in`.alvedex.core.network.ApiConfig
import `in`.alvedex.core.network.ApiResult
import `in`.alvedex.core.network.FwApi
import `in`.alvedex.core.network.apiCall
import `in`.alvedex.core.network.model.EmailInvoiceRequestDto
import `in`.alvedex.core.network.model.IssueInvoiceRequestDto
import `in`.alvedex.core.network.toUserMessage

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json

/**
 * Real [InvoiceRepository] backed by the Farewala API.
 * Every issue request carries a fresh idempotency key.
 */
@Singleton
class DefaultInvoiceRepository @Inject constructor(
    private val config: ApiConfig,
    private val api: FwApi,
    private val json: Json,
) : InvoiceRepository {

    override suspend fun issue(body: IssueInvoiceRequestDto): IssueInvoiceResult {
        if (!config.enabled) {
            return IssueInvoiceResult.Failed("This build is not talking to the Farewala API.")
        }
        // The key is a random UUID with its hyphens removed, 36 characters down to 32 hex digits,
        // and it is made inside this call, so two separate calls to issue never share a key.
        val result = apiCall(json) {
            api.issueInvoice(
                idempotencyKey = UUID.randomUUID().toString().replace("-", ""),
                body = body,
            )
        }
        // Success wraps the response converted by toIssued, while each failure kind gets its own
        // fallback text for toUserMessage.
        return when (result) {
            is ApiResult.Success -> IssueInvoiceResult.Issued(result.value.toIssued())
            is ApiResult.HttpError -> IssueInvoiceResult.Failed(
                result.toUserMessage("Couldn't issue the invoice."),
            )
            is ApiResult.NetworkError -> IssueInvoiceResult.Failed(
                result.toUserMessage("Can't reach Farewala to issue the invoice."),
            )
        }
    }

    override suspend fun email(invoiceId: String, to: String): IssueInvoiceResult {
        if (!config.enabled) {
            return IssueInvoiceResult.Failed("This build is not talking to the Farewala API.")
        }
        // This check runs after the enabled check, so a disabled build reports that message even
        // for a blank address. A whitespace-only address counts as blank and never reaches the
        // API.
        if (to.isBlank()) return IssueInvoiceResult.Failed("Add an email address before sending.")
        val result = apiCall(json) {
            api.emailInvoice(invoiceId = invoiceId, body = EmailInvoiceRequestDto(to))
        }
        // Success builds the IssuedInvoice field by field from the response, so an Issued result
        // from email carries an empty pdf array, unlike one from issue.
        return when (result) {
            is ApiResult.Success -> IssueInvoiceResult.Issued(
                IssuedInvoice(
                    id = result.value.id,
                    number = result.value.number,
                    // The email response is only a summary, so no PDF bytes are carried.
                    pdf = ByteArray(0),
                    totalPaise = result.value.totalPaise.toLong(),
                    currency = result.value.currency,
                    emailStatus = result.value.emailStatus,
                ),
            )
            is ApiResult.HttpError -> IssueInvoiceResult.Failed(
                result.toUserMessage("Couldn't email the invoice."),
            )
            is ApiResult.NetworkError -> IssueInvoiceResult.Failed(
                result.toUserMessage("Can't reach Farewala to email the invoice."),
            )
        }
    }
}
