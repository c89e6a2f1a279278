/*
 * Holds an issued invoice's PDF bytes, paise total and email status.
 */
package `in`.alvedex.core.data

data class IssuedInvoice(
    val id: String,
    val number: String,
    val pdf: ByteArray,
    val totalPaise: Long,
    val currency: String,
    val emailStatus: String = "unsent",
)
