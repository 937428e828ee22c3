/*
 * Fixed set of quality levels, each pairing a display label with an ARGB color.
 */
package eu.velvira.ui.screens

import androidx.compose.ui.graphics.Color

enum class ConnectionQuality(val label: String, val color: Color) {
    EXCELLENT("Excellent", Color(0xFF4CAF50)),
    GOOD("Good", Color(0xFF8BC34A)),
    FAIR("Fair", Color(0xFFFFC107)),
    POOR("Poor", Color(0xFFF44336))
}
