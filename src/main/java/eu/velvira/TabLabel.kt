/*
 * Shows a screen's title in labelLarge style, bold only when selectedTab equals index.
 */
package eu.velvira

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class TabLabel(
    private val screen: Screen,
    private val selectedTab: Int,
    private val index: Int
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = screen.title,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = if (selectedTab == index) FontWeight.Bold else FontWeight.Normal
        )
    }
}
