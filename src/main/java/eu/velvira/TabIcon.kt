/*
 * Draws a screen's icon at 22 dp as a chip's leading icon, marked decorative by a null content
 * description, so the chip's text label names it.
 */
package eu.velvira

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TabIcon(
    private val screen: Screen
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = screen.icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp)
        )
    }
}
