package eu.velvira.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// The icons and tab labels of the debug console's top bar and tabs.

@Composable internal fun BackIcon() = Icon(Icons.Default.ArrowBack, contentDescription = "Back")
@Composable internal fun RefreshIcon() = Icon(Icons.Default.Refresh, contentDescription = "Refresh")
@Composable internal fun ShareIcon() = Icon(Icons.Default.Share, contentDescription = "Share")
@Composable internal fun ClearIcon() = Icon(Icons.Default.Delete, contentDescription = "Clear")
@Composable internal fun LogsTabLabel() = Text("Logs")
@Composable internal fun SystemTabLabel() = Text("System Info")
@Composable internal fun ApiTabLabel() = Text("API Monitor")
