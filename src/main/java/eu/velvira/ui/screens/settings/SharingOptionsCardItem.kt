/*
 * Draws a settings card of seven sharing toggles for location, speed, marker color, username,
 * photo, motorcycle and achievements, with a divider between each pair of rows. The caller owns
 * every flag as a MutableState<Boolean>, so this code only reads and writes them, and the caller's
 * state drives recomposition and any saving. Each toggle inverts its own flag and sets the shared
 * hasChanges flag.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import eu.velvira.ui.theme.Spacing

/**
 * Declared on LazyItemScope, so it can only be called from inside an item block of a lazy list.
 * The toggles invert the flag's current value and do not read any value the callback might pass.
 * hasChanges is only ever set to true here, so clearing it after a save is up to the caller.
 */
@Composable
internal fun LazyItemScope.SharingOptionsCardItem(
    shareLocation: MutableState<Boolean>,
    hasChanges: MutableState<Boolean>,
    shareSpeed: MutableState<Boolean>,
    shareColorMarker: MutableState<Boolean>,
    shareUsername: MutableState<Boolean>,
    sharePhoto: MutableState<Boolean>,
    shareMotorcycle: MutableState<Boolean>,
    shareAchievements: MutableState<Boolean>,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
    ) {
        // Spacing.medium pads the card's edges, and Spacing.small separates every child. Because
        // the dividers are children too, each gap between two rows is divider plus two small
        // spaces.
        Column(
            modifier = Modifier.fillMaxWidth().padding(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small),
        ) {
            // Each toggle flips its option and marks the settings as changed
            SharedItem(
                icon = Icons.Default.LocationOn,
                label = "GPS Location",
                desc = "Your real-time position on the map",
                checked = shareLocation.value,
                onCheckedChange = { shareLocation.value = !shareLocation.value; hasChanges.value = true },
            )

            // Seven rows get six dividers, so none sits above the first row or below the last.
            HorizontalDivider()

            SharedItem(
                icon = Icons.Default.Speed,
                label = "Current Speed",
                desc = "Your riding speed",
                checked = shareSpeed.value,
                onCheckedChange = { shareSpeed.value = !shareSpeed.value; hasChanges.value = true },
            )

            HorizontalDivider()

            SharedItem(
                icon = Icons.Default.Circle,
                label = "Custom Color Marker",
                desc = "Your chosen marker color",
                checked = shareColorMarker.value,
                onCheckedChange = { shareColorMarker.value = !shareColorMarker.value; hasChanges.value = true },
            )

            HorizontalDivider()

            // From here on each description follows the flag's current value. When shareUsername
            // is false the row reads "Your name stays hidden". Tapping it sets the flag to true,
            // and the recomposition shows "Your display name". The first three rows keep fixed
            // text.
            SharedItem(
                icon = Icons.Default.Person,
                label = "Username",
                desc = if (shareUsername.value) "Your display name" else "Your name stays hidden",
                checked = shareUsername.value,
                onCheckedChange = { shareUsername.value = !shareUsername.value; hasChanges.value = true },
            )

            HorizontalDivider()

            SharedItem(
                icon = Icons.Default.AccountCircle,
                label = "Profile Photo",
                desc = if (sharePhoto.value) "Your avatar (if set)" else "Your photo not visible",
                checked = sharePhoto.value,
                onCheckedChange = { sharePhoto.value = !sharePhoto.value; hasChanges.value = true },
            )

            HorizontalDivider()

            SharedItem(
                icon = Icons.Default.DirectionsCar,
                label = "Motorcycle Info",
                desc = if (shareMotorcycle.value) "Make & model you're riding" else "Make/model not shown",
                checked = shareMotorcycle.value,
                onCheckedChange = { shareMotorcycle.value = !shareMotorcycle.value; hasChanges.value = true },
            )

            HorizontalDivider()

            // This is the last row, so no divider follows it; a row added after it needs a divider
            // put in front of it.
            SharedItem(
                icon = Icons.Default.EmojiEvents,
                label = "Achievements",
                desc = if (shareAchievements.value) "Your stats and trophies" else "Badges and stats hidden",
                checked = shareAchievements.value,
                onCheckedChange = { shareAchievements.value = !shareAchievements.value; hasChanges.value = true },
            )
        }
    }
}
