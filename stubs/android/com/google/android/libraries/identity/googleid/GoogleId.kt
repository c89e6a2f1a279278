// Stand-in for Google's googleid library (Sign in with Google on Credential Manager): only the
// members the app calls. The option answers with an ID token for the account that the setting
// `farewala.google.account` names on this device (see StandInGoogleAccount).
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.Credential
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential

/** Asks for a Google ID token whose audience is [serverClientId]. */
class GetGoogleIdOption private constructor(
    val serverClientId: String,
    val filterByAuthorizedAccounts: Boolean,
    val autoSelectEnabled: Boolean,
) : CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {

    override fun answer(): Credential? {
        val account = StandInGoogleAccount.deviceAccount() ?: return null
        return GoogleIdTokenCredential(account.email, StandInGoogleAccount.idToken(account, serverClientId))
    }

    class Builder {
        private var serverClientId = ""
        private var filterByAuthorizedAccounts = true
        private var autoSelectEnabled = false

        fun setServerClientId(id: String): Builder = apply { serverClientId = id }
        fun setFilterByAuthorizedAccounts(filter: Boolean): Builder = apply { filterByAuthorizedAccounts = filter }
        fun setAutoSelectEnabled(enabled: Boolean): Builder = apply { autoSelectEnabled = enabled }

        fun build(): GetGoogleIdOption {
            require(serverClientId.isNotBlank()) { "serverClientId must not be empty" }
            return GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts, autoSelectEnabled)
        }
    }
}

/** A Google ID token for the account [id] (its e-mail). */
class GoogleIdTokenCredential(val id: String, val idToken: String) :
    CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, bundle(id, idToken)) {

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "id"
        private const val KEY_ID_TOKEN = "id_token"

        private fun bundle(id: String, idToken: String) = Bundle().apply {
            putString(KEY_ID, id)
            putString(KEY_ID_TOKEN, idToken)
        }

        fun createFrom(data: Bundle): GoogleIdTokenCredential = GoogleIdTokenCredential(
            requireNotNull(data.getString(KEY_ID)) { "no account id in the credential" },
            requireNotNull(data.getString(KEY_ID_TOKEN)) { "no ID token in the credential" },
        )
    }
}
