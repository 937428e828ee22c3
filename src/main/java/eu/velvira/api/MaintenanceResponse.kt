/*
 * Maintenance list reply: a success flag, the items, and their count.
 */
package eu.velvira.api

data class MaintenanceResponse(
    val success: Boolean,
    val maintenance: List<MaintenanceItem>,
    val count: Int
)
