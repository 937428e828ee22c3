/*
 * Bundles codec settings into one value that can be passed as a Parcelable or encoded with
 * kotlinx.serialization.
 */
package eu.velvira.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Fields left out take these defaults, so CodecConfig() yields 16000, 64000, 10 and true.
 */
@Parcelize
@Serializable
data class CodecConfig(
    val sampleRate: Int = 16000,
    val bitrate: Int = 64000,
    val frameMs: Int = 10,
    val fec: Boolean = true,
) : Parcelable
