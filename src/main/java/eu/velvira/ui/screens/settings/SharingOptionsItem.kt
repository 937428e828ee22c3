/*
 * Draws a card of four sharing toggles inside a lazy list item, each backed by a MutableState held
 * by the caller. Each state's value is read while composing, so Compose recomposes the card when
 * that value changes. Every toggle callback flips its own flag and also sets the shared hasChanges
 * flag, so any single tap marks the settings as modified. Tapping a toggle twice leaves hasChanges
 * true even though the option is back where it started.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import eu.velvira.ui.theme.Spacing

internal class SharingOptionsItem(
    private val shareAchievements: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
    private val shareStats: MutableState<Boolean>,
    private val shareHomeLocation: MutableState<Boolean>,
    private val shareContactInfo: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.medium),
                verticalArrangement = Arrangement.spacedBy(Spacing.small)
            ) {
                // Each toggle flips its option and marks the profile as changed
                SharedItem(
                    icon = Icons.Default.EmojiEvents,
                    title = "Achievements & Badges",
                    description = "Your stats and trophies",
                    isShared = shareAchievements.value,
                    onToggle = remember {
                        {
                            // remember with no key keeps one lambda instance across
                            // recompositions; the lambda reads shareAchievements.value when
                            // tapped, not when composed, so each flip starts from the current
                            // value.
                            shareAchievements.value = !shareAchievements.value
                            // Only set to true here; nothing in this class ever clears the flag.
                            hasChanges.value = true
                        }
                    }
                )
                // Dividers sit only between rows, giving three dividers for four toggles.
                HorizontalDivider()
                SharedItem(
                    icon = Icons.Default.BarChart,
                    title = "Ride Statistics",
                    description = "Total distance, rides, etc.",
                    isShared = shareStats.value,
                    onToggle = remember {
                        {
                            // Same pattern as the achievements toggle: a shareStats value of false
                            // becomes true on the first tap and false again on the second.
                            shareStats.value = !shareStats.value
                            hasChanges.value = true
                        }
                    }
                )
                HorizontalDivider()
                SharedItem(
                    icon = Icons.Default.Home,
                    title = "Home Location",
                    description = "Where you live",
                    isShared = shareHomeLocation.value,
                    onToggle = remember {
                        {
                            // Flips only the home-location flag; the other three options keep
                            // their values.
                            shareHomeLocation.value = !shareHomeLocation.value
                            hasChanges.value = true
                        }
                    }
                )
                HorizontalDivider()
                // The last row has no divider after it, so the card ends on this toggle.
                SharedItem(
                    icon = Icons.Default.Phone,
                    title = "Contact Info",
                    description = "Phone, email, etc.",
                    isShared = shareContactInfo.value,
                    onToggle = remember {
                        {
                            // This assignment makes the card recompose, because
                            // shareContactInfo.value is read above to set isShared.
                            shareContactInfo.value = !shareContactInfo.value
                            hasChanges.value = true
                        }
                    }
                )
            }
        }
    }
}
