package eu.velvira.api

/**
 * Activity Entry
 */
data class ActivityEntry(
    val id: String,
    val type: String,
    val description: String,
    val timestamp: String,
    val metadata: Map<String, Any>? = null
)
