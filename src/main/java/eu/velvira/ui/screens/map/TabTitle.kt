/*
 * Shows one tab's label, and makes it bold only while the shared selected-tab index equals this
 * tab's index.
 */
package eu.velvira.ui.screens.map

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class TabTitle(
    private val index: Int,
    private val title: String,
    private val selectedTab: MutableState<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // With the selection at 2, only the label built with index 2 is bold. Every other label
        // uses normal weight.
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (selectedTab.value == index) FontWeight.Bold else FontWeight.Normal
        )
    }
}
