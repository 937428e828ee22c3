/*
 * Room data access for the fuel_logs table. Flow queries re-emit whenever the table changes, while
 * suspend queries return a single snapshot. A log belongs to a ride session through session_id, or
 * stands alone when that column is null; the per-session sums and the bulk delete work on that
 * column.
 */
package eu.velvira.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import eu.velvira.data.FuelLog

import kotlinx.coroutines.flow.Flow

@Dao
interface FuelLogDao {
    @Query("SELECT * FROM fuel_logs ORDER BY timestamp DESC")
    fun getAllFuelLogs(): Flow<List<FuelLog>>

    @Query("SELECT * FROM fuel_logs WHERE id = :logId")
    suspend fun getFuelLog(logId: String): FuelLog?

    @Query("SELECT * FROM fuel_logs WHERE session_id = :sessionId ORDER BY timestamp ASC")
    suspend fun getFuelLogsForSession(sessionId: String): List<FuelLog>

    @Query("SELECT * FROM fuel_logs WHERE session_id = :sessionId ORDER BY timestamp ASC")
    fun getFuelLogsForSessionFlow(sessionId: String): Flow<List<FuelLog>>

    /**
     * SUM over no matching rows gives SQL NULL, so a session with no logs returns null rather than
     * 0.0; the cost total below behaves the same way.
     */
    @Query("SELECT SUM(liters) FROM fuel_logs WHERE session_id = :sessionId")
    suspend fun getTotalLitersForSession(sessionId: String): Double?

    @Query("SELECT SUM(price) FROM fuel_logs WHERE session_id = :sessionId")
    suspend fun getTotalCostForSession(sessionId: String): Double?

    // Get fuel logs that are not linked to a session
    @Query("SELECT * FROM fuel_logs WHERE session_id IS NULL ORDER BY timestamp DESC")
    fun getStandaloneFuelLogs(): Flow<List<FuelLog>>

    /**
     * With REPLACE, inserting a log whose key conflicts with an existing row deletes the old row
     * and writes the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFuelLog(fuelLog: FuelLog)

    @Update
    suspend fun updateFuelLog(fuelLog: FuelLog)

    @Delete
    suspend fun deleteFuelLog(fuelLog: FuelLog)

    @Query("DELETE FROM fuel_logs WHERE session_id = :sessionId")
    suspend fun deleteFuelLogsForSession(sessionId: String)
}
