package eu.velvira.liverider

/**
 * API Models for LiveRider
 */

// Profile Update Request
data class LiveRiderProfileUpdateRequest(
    val liverider_enabled: Boolean,
    val liverider_mode: String,
    val liverider_color: String
)
