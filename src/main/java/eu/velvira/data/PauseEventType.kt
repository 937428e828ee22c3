package eu.velvira.data

/**
 * Pause event types for ride pause functionality
 */
enum class PauseEventType {
    REFUEL,         // Refuel stop
    MEDIA,
    REGULAR         // Regular break
}
