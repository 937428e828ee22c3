/*
 * Fixed dp steps for gaps and padding; md is the same as medium.
 */
package eu.velvira.ui.theme

import androidx.compose.ui.unit.dp

/** The app's spacing steps. */
object Spacing {
    val extraSmall = 4.dp
    val small = 8.dp
    val smallMedium = 12.dp
    val medium = 16.dp
    val md = medium
}
