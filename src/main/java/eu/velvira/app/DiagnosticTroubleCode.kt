/*
 * Holds one trouble code reading, stamped at construction with epoch milliseconds unless given.
 */
package eu.velvira.app

data class DiagnosticTroubleCode(
    val code: String,
    val description: String? = null,
    val severity: String? = "WARNING",
    val timestamp: Long = System.currentTimeMillis()
)
