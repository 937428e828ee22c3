package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Represents a single motorcycle model.
 * Matches the API response structure.
 */
data class MotorcycleModelApi(
    val id: Int,
    @SerializedName("brand_id") val brandId: Int,
    val name: String,
    @SerializedName("year_start") val yearStart: Int,
    @SerializedName("year_end") val yearEnd: Int,
    @SerializedName("engine_cc") val engineCc: Int,
    @SerializedName("engine_type") val engineType: String? = null,
    val category: String? = null,
    @SerializedName("obd2_supported") val obd2Supported: Boolean
)
