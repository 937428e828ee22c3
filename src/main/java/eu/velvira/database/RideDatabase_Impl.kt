/*
 * Implements the ride database directly on Room's runtime: an open helper that creates a fixed
 * schema, an invalidation tracker over its six tables, and DAO classes whose methods run literal
 * SQL. Each entity table except ride_sessions is described once by a Table value. That value gives
 * its CREATE statement, its column list, a row-to-values writer and a cursor reader, and the
 * generic insert, update and delete helpers build their SQL from it. Reads run either once on
 * Room's executor or as a Flow that is queried again whenever the tracker reports a write to its
 * table. Every write runs in a transaction.
 */
package eu.velvira.database

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import eu.velvira.data.ChatMessageDao
import eu.velvira.data.ChatMessageEntity
import eu.velvira.data.FuelLog
import eu.velvira.data.Hazard
import eu.velvira.data.HazardDao
import eu.velvira.data.HazardReport
import eu.velvira.data.HazardReportDao
import eu.velvira.data.HazardSeverity
import eu.velvira.data.RouteHazardType
import eu.velvira.data.TrackPoint
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * The implementation of [RideDatabase] that Room's compiler makes from its annotations (the build
 * runs Room's processor over Java sources only, and these are Kotlin): the schema of version 7, as
 * the entities' annotations name it, and the DAOs. [RideSessionDao_Impl] is the generated class in
 * the tree; the other DAOs run the SQL of their @Query lines here.
 */
class RideDatabase_Impl : RideDatabase() {
    /**
     * Each DAO is built on first use and then reused for the life of this database object. All of
     * them use this object as their RoomDatabase, so their queries, transactions and flows share
     * one connection pool and one invalidation tracker.
     */
    private val sessions by lazy { RideSessionDao_Impl(this) }
    private val points by lazy { TrackPointDao_Impl(this) }
    private val hazards by lazy { HazardDao_Impl(this) }
    private val fuelLogs by lazy { FuelLogDao_Impl(this) }
    private val reports by lazy { HazardReportDao_Impl(this) }
    private val chat by lazy { ChatMessageDao_Impl(this) }

    override fun rideSessionDao(): RideSessionDao = sessions
    override fun trackPointDao(): TrackPointDao = points
    override fun hazardDao(): HazardDao = hazards
    override fun fuelLogDao(): FuelLogDao = fuelLogs
    override fun hazardReportDao(): HazardReportDao = reports
    override fun chatMessageDao(): ChatMessageDao = chat

    /**
     * Room calls this while the database is being set up. The returned helper opens the named file
     * through the configured factory, with RoomOpenHelper as the callback that drives the delegate
     * below.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(7) {
            // Runs only for a new file. It creates the tables and indexes in SCHEMA order, then
            // Room's master table holding HASH, which RoomOpenHelper reads back on later opens to
            // check the schema identity.
            override fun createAllTables(db: SupportSQLiteDatabase) {
                SCHEMA.forEach(db::execSQL)
                db.execSQL(RoomMasterTable.CREATE_QUERY)
                db.execSQL(RoomMasterTable.createInsertQuery(HASH))
            }

            // Drops each table named in TABLES; SQLite drops a table's indexes along with it.
            override fun dropAllTables(db: SupportSQLiteDatabase) =
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Storing the opened database and starting the tracker here has to come before any
            // query, because every flow below learns of writes only through that tracker.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(RoomOpenHelper(config, delegate, HASH, HASH)).build()
        )
    }

    /**
     * Tracks exactly the names in TABLES, with no shadow tables or views. Every table name that a
     * flow observes must appear in this list.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    /**
     * Empties every table inside one transaction, so an exception part way through rolls back the
     * rows already deleted. The tables and indexes themselves remain.
     */
    override fun clearAllTables() = runInTransaction {
        TABLES.forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }
    }

    private companion object {
        /**
         * Written as the identity hash when the file is created and compared on every open, so
         * changing it makes existing files fail that check.
         */
        const val HASH = "velvira-ride-database-7"
        /**
         * dropAllTables, clearAllTables and the tracker all use this list. Each name must equal
         * the name in its Table value, or the flows and the DDL refer to different tables.
         */
        val TABLES = arrayOf("ride_sessions", "track_points", "hazards", "fuel_logs", "hazard_reports", "chat_messages")
        /**
         * Statements run in this order on creation, and each index follows the table it covers.
         * ride_sessions is written out here because it has no Table value; RideSessionDao_Impl
         * reads and writes its rows.
         */
        val SCHEMA = listOf(
            "CREATE TABLE IF NOT EXISTS `ride_sessions` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER, `motorcycle_id` TEXT, `start_odometer` INTEGER, `end_odometer` INTEGER, `tank_full_at_start` INTEGER NOT NULL, `odometer_reset_at_start` INTEGER NOT NULL, `distance_meters` REAL NOT NULL, `duration_ms` INTEGER NOT NULL, `moving_time_ms` INTEGER NOT NULL, `average_speed` REAL NOT NULL, `max_speed` REAL NOT NULL, `elevation_gain_m` INTEGER NOT NULL, `start_elevation_m` REAL, `end_elevation_m` REAL, `min_elevation_m` REAL, `max_elevation_m` REAL, `total_fuel_liters` REAL NOT NULL, `fuel_consumption_l_per_100km` REAL, `is_paused` INTEGER NOT NULL, `pause_start_time` INTEGER, `total_pause_duration_ms` INTEGER NOT NULL, `track_point_count` INTEGER NOT NULL, `fuel_stop_count` INTEGER NOT NULL, `group_id` TEXT, `mode` TEXT, `is_host` INTEGER NOT NULL, `rider_count` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `backend_track_id` TEXT, `sync_attempts` INTEGER NOT NULL, `last_sync_attempt` INTEGER, PRIMARY KEY(`id`))",
            POINTS.create, "CREATE INDEX IF NOT EXISTS `index_track_points_session_id` ON `track_points` (`session_id`)",
            HAZARDS.create,
            "CREATE INDEX IF NOT EXISTS `index_hazards_latitude_longitude` ON `hazards` (`latitude`, `longitude`)",
            "CREATE INDEX IF NOT EXISTS `index_hazards_timestamp` ON `hazards` (`timestamp`)",
            "CREATE INDEX IF NOT EXISTS `index_hazards_type` ON `hazards` (`type`)",
            FUEL_LOGS.create, REPORTS.create, CHAT.create
        )
    }
}

/** An entity's table: its columns (the first is the key), a row's values in that order, a row read back. */
private class Table<T>(val name: String, defs: String, val write: (T) -> List<Any?>, val read: (Cursor) -> T) {
    val create = "CREATE TABLE IF NOT EXISTS `$name` ($defs)"
    /**
     * Collects every backticked word in defs, in order; for POINTS this gives id, session_id,
     * timestamp and so on. So defs must hold no other backticked names, and write must list its
     * values in this same order. update and delete take columns[0] as the key.
     */
    val columns = Regex("`(\\w+)`").findAll(defs).map { it.groupValues[1] }.toList()
}

/**
 * Returns the column index by name, or null when the value is SQL NULL; a column missing from the
 * cursor throws instead. The typed readers below build on this, so each returns null for NULL.
 */
private fun Cursor.at(column: String) = getColumnIndexOrThrow(column).takeUnless { isNull(it) }
private fun Cursor.str(column: String) = at(column)?.let(::getString)
private fun Cursor.long(column: String) = at(column)?.let(::getLong)
private fun Cursor.double(column: String) = at(column)?.let(::getDouble)
/**
 * Any non-zero integer reads as true. Every column read this way is declared NOT NULL.
 */
private fun Cursor.bool(column: String) = long(column) != 0L

/**
 * An id of 0 is written as NULL, so SQLite assigns the next autoincrement id. A new point with id
 * 0 gets a fresh row, while one with id 12 replaces row 12. The REAL columns speed, bearing and
 * accuracy come back as Double and are narrowed to Float.
 */
private val POINTS = Table<TrackPoint>(
    "track_points",
    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL, `speed` REAL, `bearing` REAL, `accuracy` REAL, `distanceFromPreviousMeters` REAL NOT NULL, `timeSincePreviousMs` INTEGER NOT NULL",
    { listOf(it.id.takeIf { id -> id != 0L }, it.rideSessionId, it.timestamp, it.latitude, it.longitude, it.altitude, it.speed, it.bearing, it.accuracy, it.distanceFromPreviousMeters, it.timeSincePreviousMs) },
    { c ->
        TrackPoint(c.long("id")!!, c.str("session_id")!!, c.long("timestamp")!!, c.double("latitude")!!, c.double("longitude")!!,
            c.double("altitude"), c.double("speed")?.toFloat(), c.double("bearing")?.toFloat(), c.double("accuracy")?.toFloat(),
            c.double("distanceFromPreviousMeters")!!, c.long("timeSincePreviousMs")!!)
    }
)

/**
 * Hazards are keyed by a text id that is stored as given. Type and severity are plain strings, and
 * the four booleans are bound as 1 or 0.
 */
private val HAZARDS = Table<Hazard>(
    "hazards",
    "`id` TEXT PRIMARY KEY NOT NULL, `type` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `description` TEXT, `severity` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `reporterId` TEXT, `reporterName` TEXT, `verified` INTEGER NOT NULL, `active` INTEGER NOT NULL, `syncedToServer` INTEGER NOT NULL, `alertShown` INTEGER NOT NULL",
    { listOf(it.id, it.type, it.latitude, it.longitude, it.description, it.severity, it.timestamp, it.reporterId, it.reporterName, it.verified, it.active, it.syncedToServer, it.alertShown) },
    { c ->
        Hazard(c.str("id")!!, c.str("type")!!, c.double("latitude")!!, c.double("longitude")!!, c.str("description"), c.str("severity")!!,
            c.long("timestamp")!!, c.str("reporterId"), c.str("reporterName"), c.bool("verified"), c.bool("active"), c.bool("syncedToServer"), c.bool("alertShown"))
    }
)

/**
 * totalCost is stored in the price column and read back into the sixth constructor argument. The
 * odometer is stored as INTEGER and narrowed to Int on read, and session_id may be NULL.
 */
private val FUEL_LOGS = Table<FuelLog>(
    "fuel_logs",
    "`id` TEXT PRIMARY KEY NOT NULL, `session_id` TEXT, `timestamp` INTEGER NOT NULL, `liters` REAL NOT NULL, `pricePerLiter` REAL NOT NULL, `price` REAL NOT NULL, `odometer` INTEGER, `location` TEXT, `latitude` REAL, `longitude` REAL, `notes` TEXT",
    { listOf(it.id, it.rideSessionId, it.timestamp, it.liters, it.pricePerLiter, it.totalCost, it.odometer, it.location, it.latitude, it.longitude, it.notes) },
    { c ->
        FuelLog(c.str("id")!!, c.str("session_id"), c.long("timestamp")!!, c.double("liters")!!, c.double("pricePerLiter")!!, c.double("price")!!,
            c.long("odometer")?.toInt(), c.str("location"), c.double("latitude"), c.double("longitude"), c.str("notes"))
    }
)

/**
 * Type and severity are stored by enum name and rebuilt with valueOf. A stored name with no
 * matching constant therefore throws when its row is read, so renaming a constant means updating
 * the stored rows too.
 */
private val REPORTS = Table<HazardReport>(
    "hazard_reports",
    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `type` TEXT NOT NULL, `severity` TEXT NOT NULL, `description` TEXT, `timestamp` INTEGER NOT NULL, `reportedBy` TEXT, `isVerified` INTEGER NOT NULL, `verificationCount` INTEGER NOT NULL, `isResolved` INTEGER NOT NULL, `resolvedAt` INTEGER, `syncedToServer` INTEGER NOT NULL, `serverId` TEXT, `lastSyncAttempt` INTEGER, `syncError` TEXT, `roadName` TEXT, `imageUrl` TEXT, `audioNoteUrl` TEXT",
    {
        // Values follow the column order exactly: isSyncedToServer fills syncedToServer, and
        // serverReportId fills serverId. As with points, an id of 0 becomes NULL so that SQLite
        // assigns the id.
        listOf(it.id.takeIf { id -> id != 0L }, it.latitude, it.longitude, it.type.name, it.severity.name, it.description, it.timestamp, it.reportedBy,
            it.isVerified, it.verificationCount, it.isResolved, it.resolvedAt, it.isSyncedToServer, it.serverReportId, it.lastSyncAttempt,
            it.syncError, it.roadName, it.imageUrl, it.audioNoteUrl)
    },
    { c ->
        HazardReport(c.long("id")!!, c.double("latitude")!!, c.double("longitude")!!, RouteHazardType.valueOf(c.str("type")!!),
            HazardSeverity.valueOf(c.str("severity")!!), c.str("description"), c.long("timestamp")!!, c.str("reportedBy"), c.bool("isVerified"),
            c.long("verificationCount")!!.toInt(), c.bool("isResolved"), c.long("resolvedAt"), c.bool("syncedToServer"), c.str("serverId"),
            c.long("lastSyncAttempt"), c.str("syncError"), c.str("roadName"), c.str("imageUrl"), c.str("audioNoteUrl"))
    }
)

/**
 * Messages are keyed by their text id, so inserting a message whose id is already stored replaces
 * that row.
 */
private val CHAT = Table<ChatMessageEntity>(
    "chat_messages",
    "`id` TEXT PRIMARY KEY NOT NULL, `senderId` TEXT, `senderName` TEXT, `message` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isOwn` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL",
    { listOf(it.id, it.senderId, it.senderName, it.message, it.timestamp, it.isOwn, it.createdAt) },
    { c -> ChatMessageEntity(c.str("id")!!, c.str("senderId"), c.str("senderName"), c.str("message")!!, c.long("timestamp")!!, c.bool("isOwn"), c.long("createdAt")!!) }
)

/**
 * Reads column 0 of the current row, as returned by a COUNT(*) query, which always yields exactly
 * one row.
 */
private val INT: (Cursor) -> Int = { it.getInt(0) }
/**
 * SUM over no matching rows is NULL, so a session without fuel logs gives null rather than 0.
 */
private val DOUBLE: (Cursor) -> Double? = { if (it.isNull(0)) null else it.getDouble(0) }

// The queries as the generated DAOs run them: reads on Room's query dispatcher, writes in a
// transaction (whose end tells the invalidation tracker, so the flows of the table emit again).
private fun <T> RoomDatabase.rows(read: (Cursor) -> T, sql: String, args: Array<out Any?>) =
    query(SimpleSQLiteQuery(sql, args)).use { c -> List(c.count) { c.moveToNext(); read(c) } }

/**
 * Runs the query once on Room's executor, outside a transaction, and maps each row with read. No
 * matching rows gives an empty list.
 */
private suspend fun <T> RoomDatabase.list(read: (Cursor) -> T, sql: String, vararg args: Any?) =
    CoroutinesRoom.execute(this, false, Callable { rows(read, sql, args) })

/**
 * Emits the rows once and again after every write the tracker reports on this one table. A change
 * to any other table does not make the query run again.
 */
private fun <T> RoomDatabase.flow(table: Table<T>, sql: String, vararg args: Any?): Flow<List<T>> =
    CoroutinesRoom.createFlow(this, false, arrayOf(table.name), Callable { rows(table.read, sql, args) })

/**
 * The transaction ends before control returns to the caller, and its end is what tells the tracker
 * which tables changed.
 */
private suspend fun <T> RoomDatabase.write(block: () -> T): T =
    CoroutinesRoom.execute(this, true, Callable { runInTransaction(Callable(block)) })

private suspend fun RoomDatabase.exec(sql: String, vararg args: Any?) {
    // Binds args to the placeholders in order. The count of changed rows is discarded, so a caller
    // cannot tell whether any row matched.
    write { compileStatement(sql).use { SimpleSQLiteQuery.bind(it, args); it.executeUpdateDelete() } }
}

/** INSERT OR REPLACE of each item; the row id of the last. */
private suspend fun <T> RoomDatabase.insert(t: Table<T>, items: List<T>): Long = write {
    // One compiled statement is reused for all items, with its bindings cleared between them. fold
    // starts at -1, so an empty list inserts nothing and returns -1; otherwise the result is the
    // row id of the last item. OR REPLACE deletes a row whose key already exists and writes the
    // new one.
    compileStatement("INSERT OR REPLACE INTO `${t.name}` (${t.columns.joinToString { "`$it`" }}) VALUES (${t.columns.joinToString { "?" }})").use { statement ->
        items.fold(-1L) { _, item -> statement.clearBindings(); SimpleSQLiteQuery.bind(statement, t.write(item).toTypedArray()); statement.executeInsert() }
    }
}

/**
 * Binds every column, key included, then the key once more for WHERE; a FuelLog with 11 columns
 * binds 12 values. OR ABORT makes a constraint conflict fail the statement.
 */
private suspend fun <T> RoomDatabase.update(t: Table<T>, item: T) = t.write(item).let { values ->
    exec("UPDATE OR ABORT `${t.name}` SET ${t.columns.joinToString { "`$it` = ?" }} WHERE `${t.columns[0]}` = ?", *(values + values[0]).toTypedArray())
}

/**
 * Only the key is bound. For a point or report with id 0 that key is NULL, and = NULL matches no
 * row.
 */
private suspend fun <T> RoomDatabase.delete(t: Table<T>, item: T) = exec("DELETE FROM `${t.name}` WHERE `${t.columns[0]}` = ?", t.write(item)[0])

/**
 * Every list query here orders by timestamp, so points come back in recording order. Filtering by
 * session_id uses the index on that column.
 */
private class TrackPointDao_Impl(private val db: RoomDatabase) : TrackPointDao {
    override fun getTrackPointsFlow(sessionId: String) =
        db.flow(POINTS, "SELECT * FROM track_points WHERE session_id = ? ORDER BY timestamp ASC", sessionId)
    override suspend fun getTrackPoints(sessionId: String) =
        db.list(POINTS.read, "SELECT * FROM track_points WHERE session_id = ? ORDER BY timestamp ASC", sessionId)
    // Same SQL and result as getTrackPoints.
    override suspend fun getPointsForSession(sessionId: String) =
        db.list(POINTS.read, "SELECT * FROM track_points WHERE session_id = ? ORDER BY timestamp ASC", sessionId)
    // Returns the newest point, or null when the session has none.
    override suspend fun getLatestTrackPoint(sessionId: String) =
        db.list(POINTS.read, "SELECT * FROM track_points WHERE session_id = ? ORDER BY timestamp DESC LIMIT 1", sessionId).firstOrNull()
    override suspend fun getTrackPointCount(sessionId: String) =
        db.list(INT, "SELECT COUNT(*) FROM track_points WHERE session_id = ?", sessionId).first()
    // BETWEEN includes both ends, and the query covers all sessions.
    override suspend fun getTrackPointsInTimeRange(startTime: Long, endTime: Long) =
        db.list(POINTS.read, "SELECT * FROM track_points WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp ASC", startTime, endTime)
    override suspend fun insertTrackPoint(trackPoint: TrackPoint) { db.insert(POINTS, listOf(trackPoint)) }
    override suspend fun insertTrackPoints(trackPoints: List<TrackPoint>) { db.insert(POINTS, trackPoints) }
    override suspend fun deleteTrackPoint(trackPoint: TrackPoint) = db.delete(POINTS, trackPoint)
    override suspend fun deleteTrackPointsForSession(sessionId: String) = db.exec("DELETE FROM track_points WHERE session_id = ?", sessionId)
    override suspend fun deleteAllTrackPoints() = db.exec("DELETE FROM track_points")
}

private class FuelLogDao_Impl(private val db: RoomDatabase) : FuelLogDao {
    override fun getAllFuelLogs() = db.flow(FUEL_LOGS, "SELECT * FROM fuel_logs ORDER BY timestamp DESC")
    override suspend fun getFuelLog(logId: String) = db.list(FUEL_LOGS.read, "SELECT * FROM fuel_logs WHERE id = ?", logId).firstOrNull()
    override suspend fun getFuelLogsForSession(sessionId: String) =
        db.list(FUEL_LOGS.read, "SELECT * FROM fuel_logs WHERE session_id = ? ORDER BY timestamp ASC", sessionId)
    override fun getFuelLogsForSessionFlow(sessionId: String) =
        db.flow(FUEL_LOGS, "SELECT * FROM fuel_logs WHERE session_id = ? ORDER BY timestamp ASC", sessionId)
    override suspend fun getTotalLitersForSession(sessionId: String) =
        db.list(DOUBLE, "SELECT SUM(liters) FROM fuel_logs WHERE session_id = ?", sessionId).first()
    override suspend fun getTotalCostForSession(sessionId: String) =
        db.list(DOUBLE, "SELECT SUM(price) FROM fuel_logs WHERE session_id = ?", sessionId).first()
    /**
     * Returns logs not tied to any ride, newest first.
     */
    override fun getStandaloneFuelLogs() = db.flow(FUEL_LOGS, "SELECT * FROM fuel_logs WHERE session_id IS NULL ORDER BY timestamp DESC")
    override suspend fun insertFuelLog(fuelLog: FuelLog) { db.insert(FUEL_LOGS, listOf(fuelLog)) }
    override suspend fun updateFuelLog(fuelLog: FuelLog) = db.update(FUEL_LOGS, fuelLog)
    override suspend fun deleteFuelLog(fuelLog: FuelLog) = db.delete(FUEL_LOGS, fuelLog)
    override suspend fun deleteFuelLogsForSession(sessionId: String) = db.exec("DELETE FROM fuel_logs WHERE session_id = ?", sessionId)
}

/**
 * Appended after a WHERE clause. The placeholders bind as ?1 latitude, ?2 radius, ?3 longitude and
 * ?4 radius, and ?5 binds the fifth argument in the longitude divisor. It selects a box, not a
 * circle: for a 2 km radius the latitude window is 2 / 111.0, about 0.018 degrees either side.
 * Results come newest first, not nearest first.
 */
private const val NEAR = "AND abs(latitude - ?) < ? / 111.0 AND abs(longitude - ?) < ? / (111.0 * (1.0 - ?5 * ?5 * 0.00030461741978670857 / 2.0 * (1.0 - ?5 * ?5 * 0.00030461741978670857 / 12.0 * (1.0 - ?5 * ?5 * 0.00030461741978670857 / 30.0 * (1.0 - ?5 * ?5 * 0.00030461741978670857 / 56.0))))) ORDER BY timestamp DESC"

private class HazardDao_Impl(private val db: RoomDatabase) : HazardDao {
    override fun getAllActiveHazards() = db.flow(HAZARDS, "SELECT * FROM hazards WHERE active = 1 ORDER BY timestamp DESC")
    override suspend fun getAllActiveHazardsList() = db.list(HAZARDS.read, "SELECT * FROM hazards WHERE active = 1 ORDER BY timestamp DESC")
    override suspend fun getHazardById(hazardId: String) = db.list(HAZARDS.read, "SELECT * FROM hazards WHERE id = ?", hazardId).firstOrNull()
    override fun getHazardsByType(type: String) = db.flow(HAZARDS, "SELECT * FROM hazards WHERE active = 1 AND type = ? ORDER BY timestamp DESC", type)
    /**
     * Five arguments are passed because NEAR has four plain placeholders followed by ?5, and the
     * fifth must be the latitude.
     */
    override suspend fun getHazardsNearLocation(latitude: Double, longitude: Double, radiusKm: Double) =
        db.list(HAZARDS.read, "SELECT * FROM hazards WHERE active = 1 $NEAR", latitude, radiusKm, longitude, radiusKm, latitude)
    /**
     * Uses the same box as above, limited to active hazards whose alert has not yet been shown.
     */
    override suspend fun getUnalertedHazardsNearLocation(latitude: Double, longitude: Double, radiusKm: Double) =
        db.list(HAZARDS.read, "SELECT * FROM hazards WHERE active = 1 AND alertShown = 0 $NEAR", latitude, radiusKm, longitude, radiusKm, latitude)
    override suspend fun getUnsyncedHazards() = db.list(HAZARDS.read, "SELECT * FROM hazards WHERE syncedToServer = 0 AND active = 1")
    override suspend fun insertHazard(hazard: Hazard) { db.insert(HAZARDS, listOf(hazard)) }
    override suspend fun insertHazards(hazards: List<Hazard>) { db.insert(HAZARDS, hazards) }
    override suspend fun updateHazard(hazard: Hazard) = db.update(HAZARDS, hazard)
    override suspend fun deleteHazard(hazard: Hazard) = db.delete(HAZARDS, hazard)
    override suspend fun deleteHazardById(hazardId: String) = db.exec("DELETE FROM hazards WHERE id = ?", hazardId)
    /**
     * The row stays, but active = 0 keeps it out of every query that filters on active = 1.
     */
    override suspend fun deactivateHazard(hazardId: String) = db.exec("UPDATE hazards SET active = 0 WHERE id = ?", hazardId)
    override suspend fun markHazardAsSynced(hazardId: String) = db.exec("UPDATE hazards SET syncedToServer = 1 WHERE id = ?", hazardId)
    /**
     * Replaces the local id with the server's id and marks the row synced. If a row already holds
     * that id, the primary key makes the update fail.
     */
    override suspend fun markHazardAsUploaded(hazardId: String, serverId: String) = db.exec("UPDATE hazards SET id = ?, syncedToServer = 1 WHERE id = ?", serverId, hazardId)
    override suspend fun markHazardAsAlerted(hazardId: String) = db.exec("UPDATE hazards SET alertShown = 1 WHERE id = ?", hazardId)
    /**
     * Deletes rows strictly older than the timestamp, whether active or not.
     */
    override suspend fun deleteOldHazards(timestamp: Long) = db.exec("DELETE FROM hazards WHERE timestamp < ?", timestamp)
    override suspend fun deleteAllHazards() = db.exec("DELETE FROM hazards")
}

private class HazardReportDao_Impl(private val db: RoomDatabase) : HazardReportDao {
    /**
     * Returns the new report's row id, because the list holds only this report.
     */
    override suspend fun insertReport(report: HazardReport) = db.insert(REPORTS, listOf(report))
    override suspend fun insertReports(reports: List<HazardReport>) { db.insert(REPORTS, reports) }
    override suspend fun updateReport(report: HazardReport) = db.update(REPORTS, report)
    override suspend fun deleteReport(report: HazardReport) = db.delete(REPORTS, report)
    override suspend fun getReport(reportId: Long) = db.list(REPORTS.read, "SELECT * FROM hazard_reports WHERE id = ?", reportId).firstOrNull()
    override fun getActiveReports() = db.flow(REPORTS, "SELECT * FROM hazard_reports WHERE isResolved = 0 ORDER BY timestamp DESC")
    override fun getAllReports() = db.flow(REPORTS, "SELECT * FROM hazard_reports ORDER BY timestamp DESC")
    override suspend fun getUnsyncedReports() = db.list(REPORTS.read, "SELECT * FROM hazard_reports WHERE syncedToServer = 0 ORDER BY timestamp ASC")
    override suspend fun getUnsyncedCount() = db.list(INT, "SELECT COUNT(*) FROM hazard_reports WHERE syncedToServer = 0").first()
    override fun getReportsByType(type: RouteHazardType) =
        db.flow(REPORTS, "SELECT * FROM hazard_reports WHERE type = ? AND isResolved = 0", type.name)
    override fun getReportsBySeverity(severity: HazardSeverity) =
        db.flow(REPORTS, "SELECT * FROM hazard_reports WHERE severity = ? AND isResolved = 0", severity.name)
    /**
     * Keyed by the local id. The server id is stored in its own column, whereas
     * markHazardAsUploaded replaces the hazard's key.
     */
    override suspend fun markAsSynced(localId: Long, serverId: String) =
        db.exec("UPDATE hazard_reports SET syncedToServer = 1, serverId = ? WHERE id = ?", serverId, localId)
    override suspend fun markAsResolved(reportId: Long, resolvedAt: Long) =
        db.exec("UPDATE hazard_reports SET isResolved = 1, resolvedAt = ? WHERE id = ?", resolvedAt, reportId)
    /**
     * A resolved report whose resolvedAt is NULL fails the comparison and is kept.
     */
    override suspend fun deleteOldResolvedReports(beforeTimestamp: Long) =
        db.exec("DELETE FROM hazard_reports WHERE isResolved = 1 AND resolvedAt < ?", beforeTimestamp)
    override suspend fun deleteReportById(reportId: Long) = db.exec("DELETE FROM hazard_reports WHERE id = ?", reportId)
}

private class ChatMessageDao_Impl(private val db: RoomDatabase) : ChatMessageDao {
    override suspend fun insertMessages(messages: List<ChatMessageEntity>) { db.insert(CHAT, messages) }
    /**
     * The inner query takes the newest limit messages, and the outer one puts them oldest first.
     * With 200 stored and a limit of 50, the last 50 by time come out in ascending order. In
     * SQLite a negative limit returns every message.
     */
    override fun getRecentMessages(limit: Int) = db.flow(
        CHAT, "SELECT * FROM (SELECT * FROM chat_messages ORDER BY timestamp DESC LIMIT ?) ORDER BY timestamp ASC", limit
    )
}
