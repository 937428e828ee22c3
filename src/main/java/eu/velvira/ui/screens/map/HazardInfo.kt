/*
 * Immutable value of four strings; the data class gives equality and copy by field.
 */
package eu.velvira.ui.screens.map

internal data class HazardInfo(
  val type: String,
  val distance: String,
  val confirms: String,
  val time: String,
)
