/*
 * Holds one report decoded by Gson; SerializedName maps snake_case JSON keys, and the nullable
 * fields let a report omit its user, content or description.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AdminReport(
    val id: String,
    @SerializedName("report_type") val reportType: String,
    @SerializedName("reported_by") val reportedBy: String,
    @SerializedName("reported_user") val reportedUser: String?,
    @SerializedName("content_id") val contentId: String?,
    val reason: String,
    val description: String?,
    val status: String,
    @SerializedName("created_at") val createdAt: String
)
