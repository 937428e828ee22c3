/*
 * Holds one user's account, profile, motorcycle and role details as an immutable value.
 */
package eu.velvira.auth

/**
 * Only id, username and email must be given; every other field defaults to null, zero or false, so
 * callers can name just the fields they have.
 */
data class User(
    val id: String,
    val username: String,
    val email: String,
    val displayName: String? = null,
    val bio: String? = null,
    val location: String? = null,
    val authToken: String? = null,
    val profileImageUrl: String? = null,
    val motorcycleBrand: String? = null,
    val motorcycleModel: String? = null,
    val motorcycleYear: String? = null,
    val ridesCount: Int = 0,
    val friendsCount: Int = 0,
    val isAdmin: Boolean = false,
    val userRole: String? = null
)
