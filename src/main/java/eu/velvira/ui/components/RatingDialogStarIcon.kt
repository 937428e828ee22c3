/*
 * Draws one star of a rating row as a composable callable. It reads the shared selected rating on
 * each call, so changing that state redraws every star built from it.
 */
package eu.velvira.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RatingDialogStarIcon(
    private val rating: Int,
    private val selectedRating: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Example: with selectedRating at 3, stars rated 1 to 3 show filled and 4 upward show
        // outlined. No content description is given for the icon.
        Icon(
            // Filled star up to the selected rating, outlined beyond it
            imageVector = if (rating <= selectedRating.value) Icons.Default.Star else Icons.Default.StarOutline,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = MaterialTheme.colorScheme.secondary,
        )
    }
}
