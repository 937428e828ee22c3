/*
 * Gson reply that pairs a success flag with the user's UserProfile.
 */
package eu.velvira.api

data class ProfileResponse(
    val success: Boolean,
    val user: UserProfile,
)
