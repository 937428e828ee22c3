/*
 * Room queries over track_points, the recorded positions belonging to a ride session through
 * session_id. Reads come back in timestamp order. Single and batch inserts replace rows whose key
 * conflicts. Deletes work per point, per session or across the whole table.
 */
package eu.velvira.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import eu.velvira.data.TrackPoint

import kotlinx.coroutines.flow.Flow

@Dao
interface TrackPointDao {
    @Query("SELECT * FROM track_points WHERE session_id = :sessionId ORDER BY timestamp ASC")
    fun getTrackPointsFlow(sessionId: String): Flow<List<TrackPoint>>

    @Query("SELECT * FROM track_points WHERE session_id = :sessionId ORDER BY timestamp ASC")
    suspend fun getTrackPoints(sessionId: String): List<TrackPoint>

    @Query("SELECT * FROM track_points WHERE session_id = :sessionId ORDER BY timestamp ASC")
    suspend fun getPointsForSession(sessionId: String): List<TrackPoint>

    /**
     * Sorting descending with LIMIT 1 picks the newest point; the result is null when the session
     * has none.
     */
    @Query("SELECT * FROM track_points WHERE session_id = :sessionId ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLatestTrackPoint(sessionId: String): TrackPoint?

    @Query("SELECT COUNT(*) FROM track_points WHERE session_id = :sessionId")
    suspend fun getTrackPointCount(sessionId: String): Int

    /**
     * BETWEEN includes both ends, and this query ignores session_id, so points from different
     * rides can interleave in the result.
     */
    @Query("SELECT * FROM track_points WHERE timestamp BETWEEN :startTime AND :endTime ORDER BY timestamp ASC")
    suspend fun getTrackPointsInTimeRange(startTime: Long, endTime: Long): List<TrackPoint>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrackPoint(trackPoint: TrackPoint)

    /**
     * Room runs a list insert inside one transaction, so a batch is written as a whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrackPoints(trackPoints: List<TrackPoint>)

    @Delete
    suspend fun deleteTrackPoint(trackPoint: TrackPoint)

    @Query("DELETE FROM track_points WHERE session_id = :sessionId")
    suspend fun deleteTrackPointsForSession(sessionId: String)

    @Query("DELETE FROM track_points")
    suspend fun deleteAllTrackPoints()
}
