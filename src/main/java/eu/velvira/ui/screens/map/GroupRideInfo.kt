/*
 * Immutable value of three strings, so no parsing or formatting happens here.
 */
package eu.velvira.ui.screens.map

internal data class GroupRideInfo(
  val name: String,
  val dateTime: String,
  val participants: String,
)
