package eu.velvira.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app's theme: a dark scheme, as the screens draw white text on the surface, with an orange
 * primary for the selected tab and main actions.
 */
private val VelviraColors = darkColorScheme(
    primary = Color(0xFFFF6D00),
    onPrimary = Color.White,
    secondary = Color(0xFF546E7A),
    onSecondary = Color.White,
    background = Color(0xFF121212),
    surface = Color(0xFF1E1E1E),
    onSurface = Color.White,
    onSurfaceVariant = Color(0xFFB0B0B0),
    error = Color(0xFFD32F2F)
)

@Composable
fun VelviraTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = VelviraColors, content = content)
}
