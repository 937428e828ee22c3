/*
 * One catalog entry: tap route, title, grouping category and icon.
 */
package eu.velvira

import androidx.compose.ui.graphics.vector.ImageVector

data class UIScreen(
    val route: String,
    val title: String,
    val category: String,
    val icon: ImageVector
)
