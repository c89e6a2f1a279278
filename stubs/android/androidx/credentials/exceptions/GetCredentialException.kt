// Stand-in for androidx.credentials' get-credential errors (see ../CredentialManager.kt).
package androidx.credentials.exceptions

/** A credential request that did not give a credential. */
open class GetCredentialException(message: String?) : Exception(message)

/** The user closed the account picker. */
class GetCredentialCancellationException(message: String? = null) : GetCredentialException(message)
