/*
 * Sync request body where lastSync and entities default to null, so only deviceId must be given.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SyncRequest(
    @SerializedName("last_sync")
    val lastSync: Long? = null,
    @SerializedName("device_id")
    val deviceId: String,
    val entities: List<String>? = null
)
