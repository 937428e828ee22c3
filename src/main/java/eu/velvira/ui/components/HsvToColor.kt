package eu.velvira.ui.components

import androidx.compose.ui.graphics.Color

/** The colour of hue 0..360 and saturation and value 0..1. */
internal fun hsvToColor(hue: Float, saturation: Float, value: Float) = Color.hsv(hue, saturation, value)
