// Stand-in for androidx.credentials (Credential Manager), which needs the phone's credential
// providers: only the members the app calls. No provider runs here; each requested option answers
// for itself, as the account set up on this device would (see GetGoogleIdOption).
package androidx.credentials

import android.content.Context
import android.os.Bundle
import androidx.credentials.exceptions.GetCredentialException

/** Hands the app a credential for one of the options of a request. */
interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        fun create(context: Context): CredentialManager = DeviceCredentials
    }
}

private object DeviceCredentials : CredentialManager {
    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val credential = request.credentialOptions.firstNotNullOfOrNull { it.answer() }
            ?: throw GetCredentialException("No account on this device can answer the sign-in request.")
        return GetCredentialResponse(credential)
    }
}

abstract class Credential(val type: String, val data: Bundle)

/** A credential of a type that a library defines, its fields in [data]. */
open class CustomCredential(type: String, data: Bundle) : Credential(type, data)

/** One kind of credential a request accepts. */
abstract class CredentialOption(val type: String) {
    /** The credential this device holds for the option, or null when it holds none. */
    internal abstract fun answer(): Credential?
}

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()

        fun addCredentialOption(option: CredentialOption): Builder = apply { options += option }

        fun build(): GetCredentialRequest = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)
