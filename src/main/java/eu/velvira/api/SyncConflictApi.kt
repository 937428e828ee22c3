/*
 * Describes one entity that appears in a sync reply's conflict list, carrying local and remote
 * copies as untyped key-value maps along with each side's modification time as text.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class SyncConflictApi(
    @SerializedName("entity_type")
    val entityType: String,
    @SerializedName("entity_id")
    val entityId: String,
    @SerializedName("local_version")
    val localVersion: Map<String, Any>,
    @SerializedName("remote_version")
    val remoteVersion: Map<String, Any>,
    @SerializedName("local_modified")
    val localModified: String,
    @SerializedName("remote_modified")
    val remoteModified: String
)
