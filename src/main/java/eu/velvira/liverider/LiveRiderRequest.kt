/*
 * Carries the live-rider on/off flag plus mode and color, both kept as plain strings.
 */
package eu.velvira.liverider

data class LiveRiderRequest(
    val enabled: Boolean,
    val mode: String,
    val color: String
)
