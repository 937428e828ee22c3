/*
 * Holds one emergency contact's name, phone and optional relationship.
 */
package eu.velvira.managers

data class EmergencyContact(
    val id: Long = 0,
    val name: String,
    val phone: String,
    val relationship: String = ""
)
