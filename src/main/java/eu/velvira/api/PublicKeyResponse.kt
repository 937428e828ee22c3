/*
 * Gson reply to a public key request; every field except success is nullable, so any JSON key that
 * is missing leaves that field null.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class PublicKeyResponse(
    val success: Boolean,
    @SerializedName("public_key") val publicKey: String? = null,
    val algorithm: String? = null,
    @SerializedName("key_id") val keyId: String? = null,
    val environment: String? = null,
    val usage: String? = null,
    val message: String? = null,
)
