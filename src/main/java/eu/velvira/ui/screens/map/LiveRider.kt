/*
 * Immutable value pairing Double distance and speed with a Compose Color and friend flag.
 */
package eu.velvira.ui.screens.map

import androidx.compose.ui.graphics.Color

internal data class LiveRider(
  val name: String,
  val privacyMode: String,
  val distanceKm: Double,
  val speedKmh: Double,
  val lastUpdate: String,
  val markerColor: Color,
  val isFriend: Boolean,
)
