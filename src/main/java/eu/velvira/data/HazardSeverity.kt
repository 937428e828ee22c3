package eu.velvira.data

/**
 * Severitatea pericolului
 */
enum class HazardSeverity {
    /**
     * The declared order gives ordinal and compareTo, from INFO lowest to CRITICAL highest.
     */
    INFO,       // Informativ
    LOW,        // Pericol minor
    MEDIUM,     // Pericol moderat
    HIGH,       // Pericol serios
    CRITICAL    // Pericol critic
}
