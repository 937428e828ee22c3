package eu.velvira.liverider

/**
 * LiveRider Mode
 * Controls privacy level and what information is shared
 */
enum class LiveRiderMode(val apiValue: String, val displayName: String) {
    ANONYMOUS("anonymous", "Anonymous"),
    PARTIAL("partial", "Partial"),
    FULL("full", "Full");
    
    companion object {
        fun fromApiValue(value: String): LiveRiderMode {
            // Matching is exact and case-sensitive. Any unmatched value falls back to ANONYMOUS.
            return values().find { it.apiValue == value } ?: ANONYMOUS
        }
    }
}
