/*
 * Immutable value of three strings; equality compares name, distance and details field-wise.
 */
package eu.velvira.ui.screens.map

internal data class POIInfo(
  val name: String,
  val distance: String,
  val details: String,
)
