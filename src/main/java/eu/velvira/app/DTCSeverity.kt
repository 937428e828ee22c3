/*
 * Ranks trouble code severity from CRITICAL down to INFORMATIONAL, each with a lowercase label.
 */
package eu.velvira.app

enum class DTCSeverity(val level: String) {
    CRITICAL("critical"),
    HIGH("high"),
    MEDIUM("medium"),
    LOW("low"),
    INFORMATIONAL("info")
}
