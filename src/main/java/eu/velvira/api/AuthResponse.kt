/*
 * Authentication reply that pairs a success flag with a token and a user profile.
 */
package eu.velvira.api

data class AuthResponse(
    val success: Boolean,
    val token: String,
    val user: UserProfile
)
