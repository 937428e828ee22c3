/*
 * Request body carrying one motorcycle id under the JSON key motorcycle_id.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SetCurrentMotoRequest(
    @SerializedName("motorcycle_id") val motorcycleId: String
)
