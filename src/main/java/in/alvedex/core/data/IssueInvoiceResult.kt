/*
 * Holds the outcome of an invoice call: either the issued invoice or a failure message.
 */
package `in`.alvedex.core.data

sealed interface IssueInvoiceResult {
    data class Issued(val invoice: IssuedInvoice) : IssueInvoiceResult
    data class Failed(val message: String) : IssueInvoiceResult
}
