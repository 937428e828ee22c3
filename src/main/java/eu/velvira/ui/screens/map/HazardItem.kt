/*
 * Immutable value of four strings; equality and hashCode compare all four fields.
 */
package eu.velvira.ui.screens.map

internal data class HazardItem(
  val type: String,
  val location: String,
  val confirms: String,
  val status: String,
)
