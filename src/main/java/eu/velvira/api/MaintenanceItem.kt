/*
 * Describes one maintenance service; both intervals and the description may be null.
 */
package eu.velvira.api

data class MaintenanceItem(
    val id: Int,
    val service_type: String,
    val interval_km: Int?,
    val interval_months: Int?,
    val description: String?
)
