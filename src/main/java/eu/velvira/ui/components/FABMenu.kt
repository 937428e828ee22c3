package eu.velvira.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** The map's floating action menu: one button that opens the map actions above it. */
@Composable
fun FABMenu(
    onNavigate: (String) -> Unit,
    onToggleLayer: () -> Unit,
    onOpenFilters: () -> Unit,
    onDirectionsTo: () -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    @Composable
    fun action(label: String, icon: ImageVector, onClick: () -> Unit) = ExtendedFloatingActionButton(
        onClick = { expanded = false; onClick() }, icon = { Icon(icon, null) }, text = { Text(label) }
    )
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.BottomEnd) {
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (expanded) {
                action("Layers", Icons.Default.Layers, onToggleLayer)
                action("Filters", Icons.Default.FilterList, onOpenFilters)
                action("Directions", Icons.Default.Directions, onDirectionsTo)
                action("Playground", Icons.Default.Build) { onNavigate("developer_playground") }
            }
            FloatingActionButton(onClick = { expanded = !expanded }) {
                Icon(if (expanded) Icons.Default.Close else Icons.Default.Add, if (expanded) "Close menu" else "Open menu")
            }
        }
    }
}
