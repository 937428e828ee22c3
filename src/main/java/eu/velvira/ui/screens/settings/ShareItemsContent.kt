/*
 * Renders ten share toggles in a full-width padded column, each row bound to a caller-owned
 * MutableState<Boolean>. The class keeps no state of its own: it reads each holder's value to draw
 * a row and writes back to the same holder when the row is tapped, so the caller sees every
 * change. Every tap inverts one flag and then sets the shared hasChanges holder to true. Nothing
 * here ever sets hasChanges back to false.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import eu.velvira.ui.theme.Spacing

// Card content listing the profile fields a rider can share; each toggle flips its flag and marks the form as changed.
internal class ShareItemsContent(
  private val shareLocation: MutableState<Boolean>,
  private val hasChanges: MutableState<Boolean>,
  private val shareSpeed: MutableState<Boolean>,
  private val shareUsername: MutableState<Boolean>,
  private val sharePhoto: MutableState<Boolean>,
  private val shareMotorcycle: MutableState<Boolean>,
  private val shareAchievements: MutableState<Boolean>,
  private val shareStats: MutableState<Boolean>,
  private val shareRank: MutableState<Boolean>,
  private val shareGroups: MutableState<Boolean>,
  private val shareColorMarker: MutableState<Boolean>,
) {
  /**
   * Declared as an operator extension on ColumnScope, so an instance can be called like a function
   * only where a ColumnScope receiver is in scope. The body draws its own nested Column and does
   * not use that receiver.
   */
  @Composable
  operator fun ColumnScope.invoke() {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .padding(Spacing.medium),
      verticalArrangement = Arrangement.spacedBy(Spacing.small),
      horizontalAlignment = Alignment.Start,
    ) {
      // Reading shareLocation.value here, during composition, makes Compose redraw the row
      // whenever the flag changes. The remembered lambda is built once for this call site and
      // captures the holder rather than its value, so each tap acts on the current flag.
      SharedItem(
        icon = Icons.Default.LocationOn,
        title = "GPS Location",
        description = "Real-time position",
        isShared = shareLocation.value,
        onToggle = remember {
          {
            // The flip depends only on the current value: false becomes true, and a second tap
            // turns it back to false.
            shareLocation.value = !shareLocation.value
            // This runs after the flip, and it sets true even when a second tap has restored the
            // original value. Two taps leave shareLocation unchanged, but hasChanges stays true.
            hasChanges.value = true
          }
        })

      // One divider goes between each pair of rows: nine dividers for ten items, with none after
      // the last row.
      HorizontalDivider()

      SharedItem(
        icon = Icons.Default.Speed,
        title = "Current Speed",
        description = "Riding speed",
        isShared = shareSpeed.value,
        onToggle = remember {
          {
            shareSpeed.value = !shareSpeed.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      // One flag covers both the username and the full name. They cannot be shared separately
      // here.
      SharedItem(
        icon = Icons.Default.Person,
        title = "Username & Full Name",
        description = "Your complete identity",
        isShared = shareUsername.value,
        onToggle = remember {
          {
            shareUsername.value = !shareUsername.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      SharedItem(
        icon = Icons.Default.AccountCircle,
        title = "Profile Photo",
        description = "Your avatar",
        isShared = sharePhoto.value,
        onToggle = remember {
          {
            sharePhoto.value = !sharePhoto.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      SharedItem(
        icon = Icons.Default.DirectionsCar,
        title = "Motorcycle Details",
        description = "Make, model, year, mods",
        isShared = shareMotorcycle.value,
        onToggle = remember {
          {
            shareMotorcycle.value = !shareMotorcycle.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      // Like every other row, this only writes its own flag and hasChanges. It leaves the other
      // sharing flags untouched.
      SharedItem(
        icon = Icons.Default.EmojiEvents,
        title = "Achievements & Badges",
        description = "All your trophies",
        isShared = shareAchievements.value,
        onToggle = remember {
          {
            shareAchievements.value = !shareAchievements.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      // This single toggle covers all the statistics named in the description. There is no
      // separate flag for distance, ride count or average speed.
      SharedItem(
        icon = Icons.Default.BarChart,
        title = "Ride Statistics",
        description = "Total km, rides, avg speed",
        isShared = shareStats.value,
        onToggle = remember {
          {
            shareStats.value = !shareStats.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      SharedItem(
        icon = Icons.Default.Star,
        title = "Leaderboard Rank",
        description = "Your position",
        isShared = shareRank.value,
        onToggle = remember {
          {
            shareRank.value = !shareRank.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      SharedItem(
        icon = Icons.Default.Groups,
        title = "Groups & Clubs",
        description = "Your memberships",
        isShared = shareGroups.value,
        onToggle = remember {
          {
            shareGroups.value = !shareGroups.value
            hasChanges.value = true
          }
        })

      HorizontalDivider()

      // The last row has no divider after it, so the column ends directly with this item.
      SharedItem(
        icon = Icons.Default.Circle,
        title = "Custom Color Marker",
        description = "Your marker color",
        isShared = shareColorMarker.value,
        onToggle = remember {
          {
            // This follows the same order as the other rows: flip the flag first, then mark the
            // form as changed.
            shareColorMarker.value = !shareColorMarker.value
            hasChanges.value = true
          }
        })
    }
  }
}
