package eu.velvira.api

/**
 * Admin Dashboard Response
 */
data class AdminDashboardResponse(
    val success: Boolean,
    val dashboard: AdminDashboard
)
