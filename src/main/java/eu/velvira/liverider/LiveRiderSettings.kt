/*
 * Holds live-rider preferences, disabled and ANONYMOUS by default; mode is an enum here, unlike
 * LiveRiderRequest's String.
 */
package eu.velvira.liverider

data class LiveRiderSettings(
    val enabled: Boolean = false,
    val mode: LiveRiderMode = LiveRiderMode.ANONYMOUS,
    val color: String = "#FF8033"
)
