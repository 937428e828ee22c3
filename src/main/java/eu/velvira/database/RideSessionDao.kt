/*
 * Room queries over ride_sessions, where is_active separates a ride in progress from finished
 * ones. Flow variants re-emit on table changes for observers, and suspend variants return one
 * snapshot. Listings are ordered newest first by startTime.
 */
package eu.velvira.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import eu.velvira.data.RideSession

import kotlinx.coroutines.flow.Flow

@Dao
interface RideSessionDao {
    @Query("SELECT * FROM ride_sessions ORDER BY startTime DESC")
    fun getAllSessions(): Flow<List<RideSession>>

    /**
     * is_active = 0 keeps finished rides only; the suspend query below runs the same SQL once
     * instead of observing it.
     */
    @Query("SELECT * FROM ride_sessions WHERE is_active = 0 ORDER BY startTime DESC")
    fun getCompletedSessions(): Flow<List<RideSession>>

    @Query("SELECT * FROM ride_sessions WHERE is_active = 0 ORDER BY startTime DESC")
    suspend fun getAllCompletedSessions(): List<RideSession>

    /**
     * A session whose motorcycle_id is NULL, as rows carried over by the 6-to-7 migration are,
     * never equals the parameter and is left out.
     */
    @Query("SELECT * FROM ride_sessions WHERE motorcycle_id = :motorcycleId AND is_active = 0 ORDER BY startTime DESC")
    suspend fun getCompletedSessionsByMotorcycle(motorcycleId: String): List<RideSession>

    @Query("SELECT * FROM ride_sessions WHERE motorcycle_id = :motorcycleId ORDER BY startTime DESC")
    fun getSessionsByMotorcycle(motorcycleId: String): Flow<List<RideSession>>

    @Query("SELECT * FROM ride_sessions WHERE id = :sessionId")
    suspend fun getSessionById(sessionId: String): RideSession?

    @Query("SELECT * FROM ride_sessions WHERE id = :sessionId")
    suspend fun getSession(sessionId: String): RideSession?

    @Query("SELECT * FROM ride_sessions WHERE is_active = 1 LIMIT 1")
    suspend fun getActiveSession(): RideSession?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: RideSession)

    @Update
    suspend fun updateSession(session: RideSession)

    @Delete
    suspend fun deleteSession(session: RideSession)

    @Query("DELETE FROM ride_sessions WHERE id = :sessionId")
    suspend fun deleteSessionById(sessionId: String)

    /**
     * Only finished sessions not yet marked as synced are returned, so a ride still in progress is
     * never picked up.
     */
    @Query("SELECT * FROM ride_sessions WHERE synced_to_cloud = 0 AND is_active = 0")
    suspend fun getUnsyncedSessions(): List<RideSession>

    /**
     * Both totals come back null rather than zero when there is no finished session, because SUM
     * over no rows is NULL.
     */
    @Query("SELECT SUM(distance) FROM ride_sessions WHERE is_active = 0")
    suspend fun getTotalDistanceAllRides(): Double?

    @Query("SELECT SUM(duration) FROM ride_sessions WHERE is_active = 0")
    suspend fun getTotalDurationAllRides(): Long?
}
