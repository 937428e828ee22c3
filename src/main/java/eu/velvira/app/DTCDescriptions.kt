/*
 * Looks up a readable description for a diagnostic trouble code in a fixed map of common generic
 * OBD-II P-codes. getDescription never returns null: any code absent from the map gets one generic
 * fallback text.
 */
package eu.velvira.app

object DTCDescriptions {
    // Common OBD-II codes
    val COMMON_CODES = mapOf(
        "P0100" to "Mass or Volume Air Flow Circuit",
        "P0101" to "Mass or Volume Air Flow Circuit Range/Performance",
        "P0102" to "Mass or Volume Air Flow Circuit Low Input",
        "P0103" to "Mass or Volume Air Flow Circuit High Input",
        "P0171" to "System Too Lean (Bank 1)",
        "P0172" to "System Too Rich (Bank 1)",
        "P0300" to "Random/Multiple Cylinder Misfire Detected",
        "P0301" to "Cylinder 1 Misfire Detected",
        "P0302" to "Cylinder 2 Misfire Detected",
        "P0303" to "Cylinder 3 Misfire Detected",
        "P0304" to "Cylinder 4 Misfire Detected",
        "P0420" to "Catalyst System Efficiency Below Threshold (Bank 1)",
        "P0430" to "Catalyst System Efficiency Below Threshold (Bank 2)",
        "P0440" to "Evaporative Emission Control System",
        "P0442" to "Evaporative Emission Control System Leak Detected (Small Leak)",
        "P0446" to "Evaporative Emission Control System Vent Control Circuit",
        "P0455" to "Evaporative Emission Control System Leak Detected (Large Leak)",
        "P0500" to "Vehicle Speed Sensor",
        "P0505" to "Idle Control System",
        "P0562" to "System Voltage Low",
        "P0563" to "System Voltage High"
    )

    fun getDescription(code: String): String {
        // Keys must match exactly, so 'p0300' or ' P0300' hit the fallback. A caller can tell a
        // known code from an unknown one only by comparing against that fallback string.
        return COMMON_CODES[code] ?: "Unknown diagnostic trouble code"
    }
}
