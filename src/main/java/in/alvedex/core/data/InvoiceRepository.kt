package `in`.alvedex.core.data

import `in`.alvedex.core.network.model.IssueInvoiceRequestDto

/**
 * Issues and emails invoices; callers branch on [IssueInvoiceResult].
 */
interface InvoiceRepository {
    suspend fun issue(body: IssueInvoiceRequestDto): IssueInvoiceResult
    /**
     * Email also returns IssueInvoiceResult, so callers branch on Issued or Failed.
     */
    suspend fun email(invoiceId: String, to: String): IssueInvoiceResult
}
