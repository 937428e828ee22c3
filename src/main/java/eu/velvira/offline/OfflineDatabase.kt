package eu.velvira.offline

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase

/** An action the user took offline, kept until SyncWorker has sent it: payload is its request as JSON. */
@Entity(tableName = "pending_actions")
data class PendingAction(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val actionType: String,
    val payload: String,
    val status: String = "pending",
    val createdAt: Long = System.currentTimeMillis()
)

@Dao
interface PendingActionDao {
    @Insert
    suspend fun insert(action: PendingAction): Long

    @Query("SELECT * FROM pending_actions WHERE status = 'pending' ORDER BY createdAt")
    suspend fun getPendingActions(): List<PendingAction>

    @Query("UPDATE pending_actions SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)
}

/** The queue of actions taken offline (OfflineManager writes it, SyncWorker empties it). */
@Database(entities = [PendingAction::class], version = 1, exportSchema = false)
abstract class OfflineDatabase : RoomDatabase() {
    abstract fun pendingActionDao(): PendingActionDao

    companion object {
        @Volatile
        private var instance: OfflineDatabase? = null

        fun getDatabase(context: Context): OfflineDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, OfflineDatabase::class.java, "velvira_offline").build().also { instance = it }
        }
    }
}
