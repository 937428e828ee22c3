/*
 * Composable content for the ratings button, drawn inside the row scope it is given: a 16 dp star
 * icon, a 4 dp gap and a text label.
 */
package eu.velvira.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RatingsWidgetButtonContent(
    private val myRating: MutableState<Int?>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Icon(
            Icons.Default.Star,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(4.dp))
        // A null myRating means no rating is stored yet, so the label reads Rate. Any number, even
        // 0, reads Edit Rating.
        Text(if (myRating.value != null) "Edit Rating" else "Rate")
    }
}
