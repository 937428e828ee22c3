package eu.velvira.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * DAO (Data Access Object) pentru HazardReport
 * 
 * Gestionează operațiile CRUD pentru rapoarte de pericole
 */
@Dao
interface HazardReportDao {
    
    /**
     * Inserează un raport nou
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReport(report: HazardReport): Long
    
    /**
     * Inserează multiple rapoarte
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReports(reports: List<HazardReport>)
    
    /**
     * Actualizează un raport
     */
    @Update
    suspend fun updateReport(report: HazardReport)
    
    /**
     * Șterge un raport
     */
    @Delete
    suspend fun deleteReport(report: HazardReport)
    
    /**
     * Obține un raport după ID local
     */
    @Query("SELECT * FROM hazard_reports WHERE id = :reportId")
    suspend fun getReport(reportId: Long): HazardReport?
    
    /**
     * Obține toate rapoartele active
     */
    @Query("SELECT * FROM hazard_reports WHERE isResolved = 0 ORDER BY timestamp DESC")
    fun getActiveReports(): Flow<List<HazardReport>>
    
    /**
     * Obține toate rapoartele (inclusiv rezolvate)
     */
    @Query("SELECT * FROM hazard_reports ORDER BY timestamp DESC")
    fun getAllReports(): Flow<List<HazardReport>>
    
    /**
     * Obține rapoartele nesincronizate
     */
    @Query("SELECT * FROM hazard_reports WHERE syncedToServer = 0 ORDER BY timestamp ASC")
    suspend fun getUnsyncedReports(): List<HazardReport>
    
    /**
     * Obține numărul de rapoarte nesincronizate
     */
    @Query("SELECT COUNT(*) FROM hazard_reports WHERE syncedToServer = 0")
    suspend fun getUnsyncedCount(): Int
    
    /**
     * Obține rapoartele după tip
     */
    @Query("SELECT * FROM hazard_reports WHERE type = :type AND isResolved = 0")
    fun getReportsByType(type: RouteHazardType): Flow<List<HazardReport>>
    
    /**
     * Obține rapoartele după severitate
     */
    @Query("SELECT * FROM hazard_reports WHERE severity = :severity AND isResolved = 0")
    fun getReportsBySeverity(severity: HazardSeverity): Flow<List<HazardReport>>
    
    /**
     * Marchează un raport ca sincronizat cu serverul
     */
    @Query("UPDATE hazard_reports SET syncedToServer = 1, serverId = :serverId WHERE id = :localId")
    suspend fun markAsSynced(localId: Long, serverId: String)
    
    /**
     * Marchează un raport ca rezolvat
     */
    @Query("UPDATE hazard_reports SET isResolved = 1, resolvedAt = :resolvedAt WHERE id = :reportId")
    suspend fun markAsResolved(reportId: Long, resolvedAt: Long = System.currentTimeMillis())
    
    /**
     * Șterge rapoartele vechi rezolvate
     */
    @Query("DELETE FROM hazard_reports WHERE isResolved = 1 AND resolvedAt < :beforeTimestamp")
    suspend fun deleteOldResolvedReports(beforeTimestamp: Long)
    
    /**
     * Șterge un raport după ID local
     */
    @Query("DELETE FROM hazard_reports WHERE id = :reportId")
    suspend fun deleteReportById(reportId: Long)
}
