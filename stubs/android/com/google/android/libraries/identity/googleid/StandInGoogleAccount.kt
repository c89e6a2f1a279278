// Stand-in for the Google account on the phone and for Google's signing of ID tokens. The setting
// (system property) `farewala.google.account` names the account, as "First Last <email>" or just an
// e-mail; without it the device has no Google account. Tokens are JWT-shaped (header.claims.signature,
// base64url) and signed with HMAC-SHA256 under this stand-in's key; the stand-in API server
// (stubs/server) checks them with [verify], as a server checks Google's signature.
package com.google.android.libraries.identity.googleid

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

object StandInGoogleAccount {
    const val ACCOUNT_PROPERTY = "farewala.google.account"
    const val ISSUER = "https://accounts.google.com"
    private const val LIFETIME_SEC = 3_600L
    private val signingKey = SecretKeySpec("stand-in google id token key".toByteArray(), "HmacSHA256")
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    /** A Google account: [subject] is its stable id, derived from the e-mail. */
    data class Account(val subject: String, val email: String, val firstName: String, val lastName: String)

    /** The account this device is signed in to Google with, or null when the setting names none. */
    fun deviceAccount(): Account? = parse(System.getProperty(ACCOUNT_PROPERTY))

    fun parse(setting: String?): Account? {
        val text = setting?.trim().orEmpty()
        val email = (Regex("<([^>]+)>").find(text)?.groupValues?.get(1) ?: text).trim().lowercase()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return null
        val name = text.substringBefore('<').trim().takeIf { '<' in text }
            ?: email.substringBefore('@').replace('.', ' ').split(' ').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
        val subject = MessageDigest.getInstance("SHA-256").digest(email.toByteArray())
            .take(10).joinToString("") { "%02x".format(it) }
        return Account(subject, email, name.substringBefore(' '), name.substringAfter(' ', ""))
    }

    fun idToken(account: Account, audience: String, nowSec: Long = System.currentTimeMillis() / 1000): String {
        val header = buildJsonObject { put("alg", "HS256"); put("typ", "JWT") }
        val claims = buildJsonObject {
            put("iss", ISSUER)
            put("aud", audience)
            put("sub", account.subject)
            put("email", account.email)
            put("email_verified", true)
            put("given_name", account.firstName)
            put("family_name", account.lastName)
            put("iat", nowSec)
            put("exp", nowSec + LIFETIME_SEC)
        }
        val body = b64.encodeToString(header.toString().toByteArray()) + "." + b64.encodeToString(claims.toString().toByteArray())
        return body + "." + sign(body)
    }

    /** The account of a well-signed, unexpired token from this issuer, else null. */
    fun verify(idToken: String, nowSec: Long = System.currentTimeMillis() / 1000): Account? {
        val parts = idToken.split('.')
        if (parts.size != 3) return null
        val body = parts[0] + "." + parts[1]
        if (!MessageDigest.isEqual(sign(body).toByteArray(), parts[2].toByteArray())) return null
        val claims = try {
            Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))) as JsonObject
        } catch (e: Exception) {
            return null
        }
        fun text(key: String) = claims[key]?.jsonPrimitive?.content.orEmpty()
        if (text("iss") != ISSUER || (claims["exp"]?.jsonPrimitive?.long ?: 0L) <= nowSec) return null
        return Account(text("sub"), text("email"), text("given_name"), text("family_name"))
    }

    private fun sign(body: String): String =
        b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(signingKey) }.doFinal(body.toByteArray()))
}
