package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Марка мотоцикла
 */
data class MotorcycleBrandApi(
    val id: Int,
    val name: String,
    val country: String,
    @SerializedName("has_obd2") val hasObd2: Boolean,
    @SerializedName("obd2_protocol") val obd2Protocol: String? = null,
    val description: String? = null
)
