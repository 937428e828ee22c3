/*
 * Declares the Room database at schema version 7, holding ride sessions, track points, hazards,
 * fuel logs, hazard reports and chat messages, with one DAO accessor per group. Callers obtain it
 * through getDatabase, which builds one shared instance on first use and returns it afterwards.
 */
package eu.velvira.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import eu.velvira.data.ChatMessageEntity
import eu.velvira.data.ChatMessageDao
import eu.velvira.data.FuelLog
import eu.velvira.data.Hazard
import eu.velvira.data.HazardDao
import eu.velvira.data.HazardReport
import eu.velvira.data.HazardReportDao
import eu.velvira.data.RideSession
import eu.velvira.data.TrackPoint

@Database(
    entities = [RideSession::class, TrackPoint::class, Hazard::class, FuelLog::class, HazardReport::class, ChatMessageEntity::class],
    version = 7,
    exportSchema = true
)
abstract class RideDatabase : RoomDatabase() {
    abstract fun rideSessionDao(): RideSessionDao
    abstract fun trackPointDao(): TrackPointDao
    abstract fun hazardDao(): HazardDao
    abstract fun fuelLogDao(): FuelLogDao
    abstract fun hazardReportDao(): HazardReportDao
    abstract fun chatMessageDao(): ChatMessageDao

    companion object {
        @Volatile
        private var INSTANCE: RideDatabase? = null

        fun getDatabase(context: Context): RideDatabase {
            // The volatile field lets the unlocked first read skip locking once the database
            // exists. The second null check inside synchronized stops two threads that both saw
            // null from building two databases.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    RideDatabase::class.java,
                    "velvira_database"
                )
                    .addMigrations(MIGRATION_6_7)
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }

        /**
         * Adds the motorcycle_id column that RideSessionDao filters by; rows that already exist
         * get NULL.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ride_sessions ADD COLUMN motorcycle_id TEXT")
            }
        }
    }
}
