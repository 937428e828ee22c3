/*
 * Immutable contact record of id, name and phone, all non-null strings.
 */
package eu.velvira.ui.screens

data class EmergencyContact(
    val id: String,
    val name: String,
    val phone: String
)
