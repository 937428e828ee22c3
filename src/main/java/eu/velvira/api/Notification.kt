/*
 * Gson-mapped notification record: snake_case JSON keys bind through @SerializedName, and metadata
 * is an optional, loosely typed map.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class Notification(
    val id: String,
    val type: String,
    val title: String,
    val message: String,
    @SerializedName("is_read")
    val isRead: Boolean,
    @SerializedName("created_at")
    val createdAt: String,
    val metadata: Map<String, Any>? = null
)
