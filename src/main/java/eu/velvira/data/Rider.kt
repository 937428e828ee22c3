/*
 * Describes one rider: ids, audio quality, mute and speaking state, level and colour.
 */
package eu.velvira.data

import androidx.compose.ui.graphics.Color

data class Rider(
    val nodeId: Int,
    val name: String,
    val ssrc: Int,
    val quality: AudioQuality,
    val isMuted: Boolean = false,
    val isSpeaking: Boolean = false,
    val audioLevel: Float = 0f,
    val color: Color
)
