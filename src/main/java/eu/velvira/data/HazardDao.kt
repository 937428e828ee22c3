/*
 * Stores and queries Hazard rows in the hazards table through Room. Most reads keep only rows with
 * active = 1 and return newest first. getAllActiveHazards and getHazardsByType return Flows that
 * emit again when the table changes, while the suspend variants return one snapshot. Rows change
 * through flags: syncedToServer after upload, alertShown after an alert, and active = 0 on
 * deactivation. deleteOldHazards removes rows by age.
 */
package eu.velvira.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface HazardDao {
    
    @Query("SELECT * FROM hazards WHERE active = 1 ORDER BY timestamp DESC")
    fun getAllActiveHazards(): Flow<List<Hazard>>
    
    @Query("SELECT * FROM hazards WHERE active = 1 ORDER BY timestamp DESC")
    suspend fun getAllActiveHazardsList(): List<Hazard>
    
    @Query("SELECT * FROM hazards WHERE id = :hazardId")
    suspend fun getHazardById(hazardId: String): Hazard?
    
    @Query("SELECT * FROM hazards WHERE active = 1 AND type = :type ORDER BY timestamp DESC")
    fun getHazardsByType(type: String): Flow<List<Hazard>>
    
    /**
     * This is a bounding box, not a circle. With radiusKm 5, latitude must be within 5/111 ≈ 0.045
     * degrees. The longitude limit divides by a factor that shrinks as latitude grows, so the box
     * widens. Rows in the corners can lie farther than radiusKm, while Hazard.isNearby measures
     * the true distance.
     */
    @Query("""
        SELECT * FROM hazards 
        WHERE active = 1 
        AND abs(latitude - :latitude) < :radiusKm / 111.0
        AND abs(longitude - :longitude) < :radiusKm / (111.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 2.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 12.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 30.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 56.0)))))
        ORDER BY timestamp DESC
    """)
    suspend fun getHazardsNearLocation(
        latitude: Double, 
        longitude: Double, 
        radiusKm: Double = 5.0
    ): List<Hazard>
    
    /**
     * Uses the same box as getHazardsNearLocation but skips rows flagged by markHazardAsAlerted,
     * so a hazard keeps appearing here until that call.
     */
    @Query("""
        SELECT * FROM hazards 
        WHERE active = 1 
        AND alertShown = 0
        AND abs(latitude - :latitude) < :radiusKm / 111.0
        AND abs(longitude - :longitude) < :radiusKm / (111.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 2.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 12.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 30.0 * (1.0 - :latitude * :latitude * 0.00030461741978670857 / 56.0)))))
        ORDER BY timestamp DESC
    """)
    suspend fun getUnalertedHazardsNearLocation(
        latitude: Double, 
        longitude: Double, 
        radiusKm: Double = 5.0
    ): List<Hazard>
    
    /**
     * Only active rows are picked, so a deactivated hazard that was never uploaded stays unsynced.
     */
    @Query("SELECT * FROM hazards WHERE syncedToServer = 0 AND active = 1")
    suspend fun getUnsyncedHazards(): List<Hazard>
    
    /**
     * REPLACE overwrites any row with the same id, including its alertShown and syncedToServer
     * flags.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHazard(hazard: Hazard)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHazards(hazards: List<Hazard>)
    
    @Update
    suspend fun updateHazard(hazard: Hazard)
    
    @Delete
    suspend fun deleteHazard(hazard: Hazard)
    
    @Query("DELETE FROM hazards WHERE id = :hazardId")
    suspend fun deleteHazardById(hazardId: String)
    
    @Query("UPDATE hazards SET active = 0 WHERE id = :hazardId")
    suspend fun deactivateHazard(hazardId: String)
    
    @Query("UPDATE hazards SET syncedToServer = 1 WHERE id = :hazardId")
    suspend fun markHazardAsSynced(hazardId: String)

    /**
     * Rewrites the primary key, so later lookups must use serverId. An existing row with that id
     * makes the update fail.
     */
    @Query("UPDATE hazards SET id = :serverId, syncedToServer = 1 WHERE id = :hazardId")
    suspend fun markHazardAsUploaded(hazardId: String, serverId: String)
    
    @Query("UPDATE hazards SET alertShown = 1 WHERE id = :hazardId")
    suspend fun markHazardAsAlerted(hazardId: String)
    
    /**
     * Deletes by age alone, whether the row is active or not.
     */
    @Query("DELETE FROM hazards WHERE timestamp < :timestamp")
    suspend fun deleteOldHazards(timestamp: Long)
    
    @Query("DELETE FROM hazards")
    suspend fun deleteAllHazards()
}
