package eu.velvira.ui.screens.online

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

// Tab title, bold while its tab is the selected one
@Suppress("FunctionName")
internal fun FeedTabLabel(
    index: Int,
    title: String,
    selectedTab: MutableState<Int>,
): @Composable () -> Unit = {
    Text(
        text = title,
        style = MaterialTheme.typography.bodySmall,
        fontWeight = if (selectedTab.value == index) FontWeight.Bold else FontWeight.Normal,
    )
}
