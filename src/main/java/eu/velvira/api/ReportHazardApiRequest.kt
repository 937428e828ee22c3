/*
 * Carries a hazard report's position, type, severity and title, with optional description and
 * photo.
 */
package eu.velvira.api

data class ReportHazardApiRequest(
    val latitude: Double,
    val longitude: Double,
    val type: String,
    val severity: String,
    val title: String,
    val description: String? = null,
    val photo: String? = null
)
