package eu.velvira.app

/**
 * OBD2 Diagnostic Code Model
 */
data class OBD2DiagnosticCode(
    val id: Long = 0,                           // Record ID
    val sessionId: String,                      // Reference to the diagnostic session
    val code: String,                           // OBD code (e.g., "P0123", "U1234")
    val description: String? = null,            // Code description/meaning
    val severity: String? = null,               // Severity level of the code
    val timestamp: Long,                        // When the code was read
    val cleared: Boolean = false,               // Whether the code has been cleared
    val synced: Boolean = false                 // Whether the code has been synchronized
)
