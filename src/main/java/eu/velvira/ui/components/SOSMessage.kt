/*
 * Single SOS alert holding the sender node, rider, text, position and timestamp.
 */
package eu.velvira.ui.components

data class SOSMessage(
    val nodeId: Int,
    val riderName: String,
    val message: String,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long
)
