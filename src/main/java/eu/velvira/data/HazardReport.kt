/*
 * Holds one reported road hazard as a Room table row that kotlinx.serialization can also encode,
 * with its location, kind, severity, verification and resolution state, and server-sync
 * bookkeeping.
 */
package eu.velvira.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Leaving id at 0 lets Room assign the key on insert. isSyncedToServer and serverReportId are
 * stored under the columns syncedToServer and serverId, so SQL queries must use those names and
 * not the property names.
 */
@Serializable
@Entity(tableName = "hazard_reports")
data class HazardReport(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val type: RouteHazardType,
    val severity: HazardSeverity,
    val description: String? = null,
    val timestamp: Long,
    val reportedBy: String? = null,
    val isVerified: Boolean = false,
    val verificationCount: Int = 0,
    val isResolved: Boolean = false,
    val resolvedAt: Long? = null,
    @ColumnInfo(name = "syncedToServer") val isSyncedToServer: Boolean = false,
    @ColumnInfo(name = "serverId") val serverReportId: String? = null,
    val lastSyncAttempt: Long? = null,
    val syncError: String? = null,
    val roadName: String? = null,
    val imageUrl: String? = null,
    val audioNoteUrl: String? = null
)
