package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Trigger SOS alert request
 */
data class TriggerSOSRequest(
    @SerializedName("location") val location: LocationData,
    @SerializedName("message") val message: String = "Emergency alert",
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("emergency_contacts") val emergencyContacts: List<EmergencyContactData>? = null
)
