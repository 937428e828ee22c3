/*
 * Shows a catalog of UI preview screens. UICatalogHost builds a fixed list of UIScreen entries,
 * groups them by category, and lays each group out in an adaptive grid under a full-width header.
 * Each entry is drawn by UICatalogTile, which on click starts PreviewGateActivity with the entry's
 * route in the "route" extra.
 */
package eu.velvira

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

class UICatalogActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            UICatalogHost()
        }
    }
}

@Composable
fun UICatalogHost() {
    // remember keeps the list for the life of the composition; the route strings are what the
    // tiles hand to PreviewGateActivity.
    val screens = remember {
        listOf(
            UIScreen("ui-catalog/alerts", "Alert Buttons", "Map Controls", Icons.Default.Warning),
            UIScreen("ui-catalog/overlays", "Overlay Cards", "Map Controls", Icons.Default.Dashboard),
            UIScreen("ui-catalog/language", "Language Flags", "Settings", Icons.Default.Language),
            UIScreen("ui-catalog/settings", "Settings Layouts", "Settings", Icons.Default.Settings),
            UIScreen("ui-catalog/themes", "Theme Colors", "Theme Components", Icons.Default.Palette),
            UIScreen("ui-catalog/components", "Core Components", "Foundations", Icons.Default.Widgets)
        )
    }

    // groupBy keeps first-seen order: Map Controls, Settings, Theme Components, Foundations,
    // holding two, two, one and one entries.
    val grouped = remember { screens.groupBy { it.category } }

    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                Text("UI Catalog", style = MaterialTheme.typography.headlineSmall)
                Spacer(modifier = Modifier.height(8.dp))
                Text("Pick a component set to inspect", style = MaterialTheme.typography.bodyMedium)
                Spacer(modifier = Modifier.height(16.dp))
                // Adaptive fits as many columns of at least 140.dp as the width allows, and always
                // at least one; 300.dp of width gives two.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 140.dp),
                    contentPadding = PaddingValues(4.dp),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Each header spans maxLineSpan, the full row, so every category starts on a
                    // new row even when the previous row is not full.
                    grouped.forEach { (section, items) ->
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Text(section, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 12.dp, bottom = 4.dp))
                        }
                        items(items) { screen ->
                            UICatalogTile(screen)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun UICatalogTile(uiScreen: UIScreen) {
    val context = LocalContext.current
    ElevatedCard(
        modifier = Modifier
            .padding(4.dp)
            .clickable {
                // The context is the hosting activity, so startActivity needs no new-task flag.
                val intent = Intent(context, eu.velvira.ui.PreviewGateActivity::class.java).apply {
                    putExtra("route", uiScreen.route)
                }
                context.startActivity(intent)
            },
        colors = CardDefaults.elevatedCardColors()
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Icon(uiScreen.icon, contentDescription = uiScreen.title)
            Spacer(modifier = Modifier.height(8.dp))
            Text(uiScreen.title, style = MaterialTheme.typography.bodyMedium)
            Text(uiScreen.category, style = MaterialTheme.typography.labelSmall)
        }
    }
}
