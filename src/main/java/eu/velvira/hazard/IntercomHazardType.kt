package eu.velvira.hazard

/**
 * Intercom Hazard Type
 * Types of hazards that can be reported in the Intercom system
 */
enum class IntercomHazardType(
    val icon: String,
    val displayName: String
) {
    POTHOLE("🕳️", "Pothole"),
    POLICE("🚔", "Police"),
    ACCIDENT("💥", "Accident"),
    ROADWORK("🚧", "Roadwork"),
    ANIMAL("🦌", "Animal on Road"),
    DEBRIS("🪨", "Debris"),
    WEATHER("🌧️", "Bad Weather"),
    TRAFFIC("🚗", "Heavy Traffic"),
    OTHER("⚠️", "Other Hazard");
    
    companion object {
        fun fromString(value: String): IntercomHazardType {
            return try {
                // Matching is case-insensitive, so "pothole" maps to POTHOLE. Any unmatched name
                // maps to OTHER instead of throwing.
                valueOf(value.uppercase())
            } catch (e: IllegalArgumentException) {
                OTHER
            }
        }
    }
}
