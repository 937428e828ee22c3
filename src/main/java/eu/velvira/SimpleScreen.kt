package eu.velvira

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A plain screen titled with [name], for a route that has no screen of its own. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimpleScreen(name: String) {
    Scaffold(topBar = { TopAppBar(title = { Text(name.replace('_', ' ').replaceFirstChar { it.uppercase() }) }) }) {
        Box(Modifier.fillMaxSize().padding(it))
    }
}
