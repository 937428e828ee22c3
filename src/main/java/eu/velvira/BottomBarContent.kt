/*
 * Draws an evenly spaced, full-width row of filter chips that acts as a tab bar, with one chip for
 * each entry in bottomBarScreens. For each screen, the loop builds a click handler, a label and an
 * icon, and passes them to a FilterChip. The caller owns selectedTab and currentDestination; this
 * class only reads them to decide highlighting and whether a click navigates.
 */
package eu.velvira

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

/**
 * selectedTab is a list position, not a route, so a value outside the list's indices leaves every
 * chip unselected.
 */
class BottomBarContent(
    private val bottomBarScreens: List<Screen>,
    private val selectedTab: Int,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController
): @Composable () -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Selection follows list order, so reordering bottomBarScreens changes which chip a
            // given selectedTab highlights.
            bottomBarScreens.forEachIndexed { index, screen ->
                val selected = selectedTab == index
                // Clicking the chip for the route already shown does nothing; any other chip
                // navigates.
                val onClick = BottomTabNavigateAction(currentDestination, screen, navController)
                // The label gets selectedTab and index so it can bold itself under the same
                // condition that sets selected.
                val label = TabLabel(screen, selectedTab, index)
                val icon = TabIcon(screen)
                // Unselected chips use surface colours, and the selected chip uses
                // secondary-container colours for its background, text and icon.
                FilterChip(
                    selected = selected,
                    onClick = onClick,
                    label = label,
                    leadingIcon = icon,
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        labelColor = MaterialTheme.colorScheme.onSurface,
                        iconColor = MaterialTheme.colorScheme.onSurface,
                        selectedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
                        selectedLabelColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        selectedLeadingIconColor = MaterialTheme.colorScheme.onSecondaryContainer
                    )
                )
            }
        }
    }
}
