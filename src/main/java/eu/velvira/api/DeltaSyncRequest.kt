package eu.velvira.api

import com.google.gson.annotations.SerializedName

/**
 * Delta sync request
 * @property lastSyncTimestamp Timestamp of last sync
 * @property deviceId Unique device identifier
 * @property changes Optional local changes to push to server
 */
data class DeltaSyncRequest(
    @SerializedName("last_sync_timestamp") val lastSyncTimestamp: String,
    @SerializedName("device_id") val deviceId: String,
    val changes: Map<String, Any>? = null
)
