package eu.velvira.auth

import android.util.Base64
import android.util.Log
import eu.velvira.api.ApiClient
import java.security.KeyFactory
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import org.json.JSONObject

/**
 * Verifies JWT signatures using RSA public key
 */
object JWTVerifier {
    private const val TAG = "JWTVerifier"

    // Embedded public key for development/testing
    private const val TEST_PUBLIC_KEY_PEM = """
-----BEGIN PUBLIC KEY-----
MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmlRpfSxKWrx+lJDSHxHl
jrruLWdo2zEqWhwd4TkuWcieHCR1NTnCStYS/EOCUGHzgcZRm14c9GTZA3YWyLr1
c6oga0WmTYTs/Xi5Mi+9O4qUPEHxdMfgIoLtiK64qHWHYgPD0p/zaXV+amwxxsiu
hJDZN95+Ne93z5QRmHsgsEKvZ35e1FuwbZUdhI2w05eL78hvlRXrCZFobx27r0qX
s6sRYsZmuaksagAs9a+iBQIrg1znNJKbS2t/9DfZBQYnqLhP9f6G4MRPshkh4u9I
RCRYoxgJCHSA8+7Eih1ijGpdOJan7ouRhiDRD6Qc495rZkLVjNviw/jK9queSm30
gwIDAQAB
-----END PUBLIC KEY-----
"""

    // Production Velvira public key
    private const val PROD_PUBLIC_KEY_PEM = """
-----BEGIN PUBLIC KEY-----
MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyhHyE5/z0qjXuziHnVys
K47dhhYAIxIvSPwfnNxjnwoPAMRdLpDOttd8TjNSvecNCjAOXwquTiB+xO+EoME7
hAIzg47VanWtWH83sqreR+4Y/D/NVqT9zW3CjHG8Vv8HlMykLBsbXY+bRdqpOjqK
3WlxVD3Maxk1XUG4G0IHmKBx45JfkILpU84gBpAO/6ocNy9GYdKWWOqwkLeAxJoa
e8qkhKLFrx7ttF436w0GfXgylzmF4HFbJZIGmJwEWdwlCdpsgabHTFb/OrIpK10c
LdUGXa71y83aUa3B/O8nKtoDqZ70kddz1i6ieDPhgRmvmPflVG8/h12MCSlu9csA
aQIDAQAB
-----END PUBLIC KEY-----
"""

    // Switch between test and production keys by changing this flag
    private const val USE_PRODUCTION = true

    private var dynamicPublicKeyPem: String? = null

    /**
     * Get the active public key
     * Priority: 1. Dynamic key (from API), 2. Production, 3. Test
     */
    private fun getPublicKeyPem(): String {
        return dynamicPublicKeyPem ?: if (USE_PRODUCTION) PROD_PUBLIC_KEY_PEM else TEST_PUBLIC_KEY_PEM
    }

    /**
     * Update the public key from an external source (API)
     * This will override the embedded keys until cleared
     *
     * @param pemKey PEM-formatted RSA public key
     */
    fun updatePublicKey(pemKey: String) {
        dynamicPublicKeyPem = pemKey
        Log.i(TAG, "Public key updated from API")
    }

    /**
     * Clear dynamic public key and revert to embedded key
     */
    fun clearDynamicKey() {
        dynamicPublicKeyPem = null
        Log.i(TAG, "Reverted to embedded public key")
    }

    /**
     * Fetch and update public key from backend API
     *
     * @param apiClient API client instance
     * @return true if key was successfully fetched and updated
     */
    suspend fun fetchPublicKeyFromBackend(apiClient: ApiClient): Boolean {
        return try {
            val api = apiClient.api
            val response = api.getPublicKey()

            if (response.success && response.publicKey != null) {
                updatePublicKey(response.publicKey)
                Log.i(TAG, "Public key fetched from backend: ${response.keyId}")
                true
            } else {
                Log.e(TAG, "Failed to fetch public key: ${response.message}")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching public key from backend", e)
            false
        }
    }

    /**
     * Parse PEM public key to RSAPublicKey
     */
    private fun getPublicKey(): RSAPublicKey {
        val keyContent = getPublicKeyPem()
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replace("\\s".toRegex(), "")

        val keyBytes = Base64.decode(keyContent, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        return keyFactory.generatePublic(keySpec) as RSAPublicKey
    }

    /**
     * Verify JWT token signature
     *
     * @param token JWT token string
     * @return true if signature is valid, false otherwise
     */
    fun verifyToken(token: String): Boolean {
        return try {
            val parts = token.split(".")
            if (parts.size != 3) {
                Log.e(TAG, "Invalid JWT format")
                return false
            }

            val headerBase64 = parts[0]
            val payloadBase64 = parts[1]
            val signatureBase64 = parts[2]

            // Decode signature (Base64 URL encoding - no padding)
            val signatureBytes = Base64.decode(signatureBase64, Base64.URL_SAFE or Base64.NO_WRAP)

            // Create signature object
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initVerify(getPublicKey())

            // Message to verify
            val message = "$headerBase64.$payloadBase64"
            signature.update(message.toByteArray())

            val isValid = signature.verify(signatureBytes)
            if (isValid) {
                Log.d(TAG, "Token signature verified successfully")
            } else {
                Log.e(TAG, "Token signature verification failed")
            }
            isValid

        } catch (e: Exception) {
            Log.e(TAG, "Token verification error", e)
            false
        }
    }

    /**
     * Decode JWT payload (without verification)
     *
     * @param token JWT token string
     * @return JSONObject containing payload data, or null if decoding fails
     */
    fun decodePayload(token: String): JSONObject? {
        return try {
            val parts = token.split(".")
            if (parts.size != 3) {
                return null
            }

            val payloadBase64 = parts[1]
            val payloadBytes = Base64.decode(payloadBase64, Base64.URL_SAFE or Base64.NO_WRAP)
            val payloadJson = String(payloadBytes)
            JSONObject(payloadJson)

        } catch (e: Exception) {
            Log.e(TAG, "Failed to decode payload", e)
            null
        }
    }

    /**
     * Extract user_id from verified JWT token
     *
     * @param token JWT token string
     * @return User ID from token payload, or null if verification fails
     */
    fun getUserIdFromToken(token: String): String? {
        return try {
            if (!verifyToken(token)) {
                Log.w(TAG, "Cannot get user ID from invalid token")
                return null
            }

            val payload = decodePayload(token)
            val userId = payload?.optString("user_id")
            if (!userId.isNullOrEmpty()) userId else null

        } catch (e: Exception) {
            Log.e(TAG, "Failed to extract user ID", e)
            null
        }
    }

    /**
     * Get token expiration timestamp (exp claim)
     *
     * @param token JWT token string
     * @return Expiration timestamp in milliseconds, or null if not found
     */
    fun getExpirationTime(token: String): Long? {
        return try {
            val payload = decodePayload(token)
            val exp = payload?.optLong("exp")
            if (exp != null && exp > 0) exp * 1000 else null // Convert to milliseconds
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get expiration time", e)
            null
        }
    }

    /**
     * Check if token is expired
     *
     * @param token JWT token string
     * @return true if token is expired or invalid, false otherwise
     */
    fun isTokenExpired(token: String): Boolean {
        val expirationTime = getExpirationTime(token) ?: return true
        return System.currentTimeMillis() >= expirationTime
    }

    /**
     * Get all claims from JWT payload
     *
     * @param token JWT token string
     * @return Map of all claims, or null if verification fails
     */
    fun getAllClaims(token: String): Map<String, Any>? {
        return try {
            if (!verifyToken(token)) {
                return null
            }

            val payload = decodePayload(token) ?: return null

            val claims = mutableMapOf<String, Any>()
            val keys = payload.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                claims[key] = payload.get(key)
            }
            claims

        } catch (e: Exception) {
            Log.e(TAG, "Failed to get claims", e)
            null
        }
    }
}
