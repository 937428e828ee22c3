/*
 * Quality tiers, each pairing a display label with an opaque ARGB colour.
 */
package eu.velvira.data

import androidx.compose.ui.graphics.Color

enum class AudioQuality(val label: String, val color: Color) {
    HD("HD", Color(0xFF4CAF50)),
    HQ("HQ", Color(0xFFFFC107)),
    OK("OK", Color(0xFFFF9800)),
}
