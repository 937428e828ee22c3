package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Emergency contact object
 */
data class EmergencyContactData(
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("relationship") val relationship: String
)
