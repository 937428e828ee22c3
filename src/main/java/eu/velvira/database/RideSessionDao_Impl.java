/*
 * Stores and loads RideSession objects in the ride_sessions table through Room. The constructor
 * builds the write helpers once: an insert adapter, an update adapter, a delete adapter and a
 * shared DELETE-by-id statement. Each write method runs one of them inside its own transaction via
 * CoroutinesRoom.execute. Each row query binds its arguments into a RoomSQLiteQuery, runs it with
 * DBUtil.query and copies every column of each row into a new RideSession, turning 0/1 integers
 * into booleans and SQL NULL into Java null. Methods that return Flow re-run their query whenever
 * Room reports a change to ride_sessions, while the Object-returning methods follow Kotlin's
 * suspend convention and deliver one result through the Continuation. The class keeps no state
 * besides the final fields set in the constructor.
 */
package eu.velvira.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import eu.velvira.data.RideSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Silences unchecked and deprecation warnings for the whole class; it has no effect at run time
 * and does not change how any query or binding behaves.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RideSessionDao_Impl implements RideSessionDao {
  // Database that owns the connection. Every adapter, shared statement and query in this class is
  // tied to it, and its beginTransaction and endTransaction pair brackets each write so a failed
  // write leaves the table as it was.
  private final RoomDatabase __db;

  // Writes a whole RideSession with the INSERT OR REPLACE statement defined in the constructor.
  // One instance serves every insertSession call, so the SQL is compiled once and only the bound
  // values change per call.
  private final EntityInsertionAdapter<RideSession> __insertionAdapterOfRideSession;

  // Deletes the row whose id equals the passed session's id. Only getId is read from the object,
  // so a stale or partly filled RideSession still deletes the right row as long as its id is
  // correct.
  private final EntityDeletionOrUpdateAdapter<RideSession> __deletionAdapterOfRideSession;

  // Rewrites all 34 columns of the row whose id matches the passed session. It never creates a
  // row, which is what separates updateSession from insertSession.
  private final EntityDeletionOrUpdateAdapter<RideSession> __updateAdapterOfRideSession;

  // Compiled DELETE that deleteSessionById reuses. Callers must follow acquire, bind, execute,
  // release in that order; skipping release would leave the statement checked out for the next
  // caller.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSessionById;

  // Builds all four write helpers up front against the given database, so later calls only bind
  // values and execute. Nothing is read or written here; the SQL text is handed over through each
  // helper's createQuery.
  public RideSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert helper: createQuery supplies the SQL and bind fills its placeholders from one
    // RideSession per insert.
    this.__insertionAdapterOfRideSession = new EntityInsertionAdapter<RideSession>(__db) {
      @Override
      protected String createQuery() {
        // The column list and the 34 placeholders must stay in the same order as the bind calls
        // below, because values are matched by position, not by name. OR REPLACE means that when
        // the new row clashes with an existing row on a uniqueness constraint, SQLite removes the
        // old row and stores this one instead of failing, so inserting a session again under the
        // same key overwrites the stored copy.
        return "INSERT OR REPLACE INTO `ride_sessions` (`id`,`name`,`start_time`,`end_time`,`motorcycle_id`,`start_odometer`,`end_odometer`,`tank_full_at_start`,`odometer_reset_at_start`,`distance_meters`,`duration_ms`,`moving_time_ms`,`average_speed`,`max_speed`,`elevation_gain_m`,`start_elevation_m`,`end_elevation_m`,`min_elevation_m`,`max_elevation_m`,`total_fuel_liters`,`fuel_consumption_l_per_100km`,`is_paused`,`pause_start_time`,`total_pause_duration_ms`,`track_point_count`,`fuel_stop_count`,`group_id`,`mode`,`is_host`,`rider_count`,`is_synced`,`backend_track_id`,`sync_attempts`,`last_sync_attempt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies each property into its 1-based placeholder; index n here must be the n-th column
      // named in createQuery above. Adding a column means adding it to the SQL, to this method and
      // to the update binding at matching positions.
      @Override
      protected void bind(SupportSQLiteStatement stmt, RideSession value) {
        // id and name are bound without a null check; only the properties that can be null get the
        // bindNull branch further down.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        // The start time goes in as a plain long; the read queries sort on this column, newest
        // first.
        stmt.bindLong(3, value.getStartTime());
        // A null end time is stored as SQL NULL. The read queries treat such a row as a ride still
        // in progress (end_time IS NULL), so it appears in getActiveSession and stays out of every
        // completed list.
        if (value.getEndTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getEndTime());
        }
        // A session with no motorcycle is stored with NULL here; such rows can never match the
        // motorcycle_id = ? filter of the per-motorcycle queries.
        if (value.getMotorcycleId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMotorcycleId());
        }
        // The odometer readings are nullable Integers; bindLong receives the unboxed int widened
        // to long, so a reading of 12345 is stored as the integer 12345.
        if (value.getStartOdometer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStartOdometer());
        }
        if (value.getEndOdometer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getEndOdometer());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; the
        // readers turn any non-zero value back into true. Example: a session started with a full
        // tank puts 1 at placeholder 8.
        final int _tmp = value.getTankFullAtStart() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // Same 1/0 encoding for the odometer-reset flag at placeholder 9.
        final int _tmp_1 = value.getOdometerResetAtStart() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Distance is a double and goes in unchanged through bindDouble; getTotalDistanceAllRides
        // later sums this column.
        stmt.bindDouble(10, value.getDistanceMeters());
        // Total and moving durations are longs in milliseconds; getTotalDurationAllRides sums
        // duration_ms.
        stmt.bindLong(11, value.getDurationMs());
        stmt.bindLong(12, value.getMovingTimeMs());
        // Average and maximum speed are floats widened to double for binding; the readers narrow
        // them back with getFloat.
        stmt.bindDouble(13, value.getAverageSpeed());
        stmt.bindDouble(14, value.getMaxSpeed());
        // Elevation gain is an int widened to long; it has no null branch, unlike the four
        // elevation readings that follow.
        stmt.bindLong(15, value.getElevationGainM());
        // Each of the four elevation readings is a nullable Double, so a ride without altitude
        // data stores NULL instead of a made-up 0.0 that would look like sea level.
        if (value.getStartElevationM() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getStartElevationM());
        }
        if (value.getEndElevationM() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getEndElevationM());
        }
        if (value.getMinElevationM() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getMinElevationM());
        }
        if (value.getMaxElevationM() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getMaxElevationM());
        }
        // Total fuel is a non-null double, so a ride with no refuelling stores 0.0; the
        // consumption figure just after it is nullable and stores NULL when absent.
        stmt.bindDouble(20, value.getTotalFuelLiters());
        if (value.getFuelConsumptionLPer100km() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getFuelConsumptionLPer100km());
        }
        // Paused flag at placeholder 22, again 1 for true and 0 for false.
        final int _tmp_2 = value.isPaused() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
        // The pause start time is only meaningful while paused; when it is null the column holds
        // NULL rather than 0.
        if (value.getPauseStartTime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getPauseStartTime());
        }
        // Pause total and the two counters are non-null numbers bound with bindLong; the int
        // counters are widened.
        stmt.bindLong(24, value.getTotalPauseDurationMs());
        stmt.bindLong(25, value.getTrackPointCount());
        stmt.bindLong(26, value.getFuelStopCount());
        // Group id and mode are optional strings; null becomes SQL NULL, any other value is stored
        // as given.
        if (value.getGroupId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGroupId());
        }
        if (value.getMode() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getMode());
        }
        // Host flag at placeholder 29 and rider count at 30 follow the same 1/0 and widening rules
        // as above.
        final int _tmp_3 = value.isHost() ? 1 : 0;
        stmt.bindLong(29, _tmp_3);
        stmt.bindLong(30, value.getRiderCount());
        // The synced flag at placeholder 31 is what getUnsyncedSessions filters on: a session
        // saved with isSynced false is stored as 0 and is picked up there once it has an end time.
        final int _tmp_4 = value.isSynced() ? 1 : 0;
        stmt.bindLong(31, _tmp_4);
        // Backend track id stays NULL until a value is set on the entity.
        if (value.getBackendTrackId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getBackendTrackId());
        }
        // Sync attempts is a non-null int; the time of the last attempt is nullable and stored as
        // NULL when no attempt is recorded.
        stmt.bindLong(33, value.getSyncAttempts());
        if (value.getLastSyncAttempt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getLastSyncAttempt());
        }
      }
    };
    // Delete helper. handle runs its statement once for the given entity; a session whose id
    // matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfRideSession = new EntityDeletionOrUpdateAdapter<RideSession>(__db) {
      @Override
      protected String createQuery() {
        // Matches on id alone, so the other 33 columns of the passed object play no part in which
        // row goes.
        return "DELETE FROM `ride_sessions` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RideSession value) {
        // The single placeholder takes the session's id.
        stmt.bindString(1, value.getId());
      }
    };
    // Update helper: binds all columns plus the id used to find the row.
    this.__updateAdapterOfRideSession = new EntityDeletionOrUpdateAdapter<RideSession>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT: if the new values break a constraint, the statement fails with an
        // exception and its own changes are undone. The WHERE clause takes the 35th placeholder,
        // so an update for an id with no row changes nothing; unlike the insert, it never creates
        // a row.
        return "UPDATE OR ABORT `ride_sessions` SET `id` = ?,`name` = ?,`start_time` = ?,`end_time` = ?,`motorcycle_id` = ?,`start_odometer` = ?,`end_odometer` = ?,`tank_full_at_start` = ?,`odometer_reset_at_start` = ?,`distance_meters` = ?,`duration_ms` = ?,`moving_time_ms` = ?,`average_speed` = ?,`max_speed` = ?,`elevation_gain_m` = ?,`start_elevation_m` = ?,`end_elevation_m` = ?,`min_elevation_m` = ?,`max_elevation_m` = ?,`total_fuel_liters` = ?,`fuel_consumption_l_per_100km` = ?,`is_paused` = ?,`pause_start_time` = ?,`total_pause_duration_ms` = ?,`track_point_count` = ?,`fuel_stop_count` = ?,`group_id` = ?,`mode` = ?,`is_host` = ?,`rider_count` = ?,`is_synced` = ?,`backend_track_id` = ?,`sync_attempts` = ?,`last_sync_attempt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RideSession value) {
        // Placeholders 1 to 34 mirror the insert binding exactly, column for column; when a column
        // is added, both bind methods and both SQL strings need it at the same position.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getStartTime());
        if (value.getEndTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getEndTime());
        }
        if (value.getMotorcycleId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMotorcycleId());
        }
        if (value.getStartOdometer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStartOdometer());
        }
        if (value.getEndOdometer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getEndOdometer());
        }
        final int _tmp = value.getTankFullAtStart() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1 = value.getOdometerResetAtStart() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindDouble(10, value.getDistanceMeters());
        stmt.bindLong(11, value.getDurationMs());
        stmt.bindLong(12, value.getMovingTimeMs());
        stmt.bindDouble(13, value.getAverageSpeed());
        stmt.bindDouble(14, value.getMaxSpeed());
        stmt.bindLong(15, value.getElevationGainM());
        if (value.getStartElevationM() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getStartElevationM());
        }
        if (value.getEndElevationM() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getEndElevationM());
        }
        if (value.getMinElevationM() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getMinElevationM());
        }
        if (value.getMaxElevationM() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getMaxElevationM());
        }
        stmt.bindDouble(20, value.getTotalFuelLiters());
        if (value.getFuelConsumptionLPer100km() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getFuelConsumptionLPer100km());
        }
        // Flags are encoded the same way as in the insert, so a row written by either path reads
        // back identically.
        final int _tmp_2 = value.isPaused() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
        if (value.getPauseStartTime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getPauseStartTime());
        }
        stmt.bindLong(24, value.getTotalPauseDurationMs());
        stmt.bindLong(25, value.getTrackPointCount());
        stmt.bindLong(26, value.getFuelStopCount());
        if (value.getGroupId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getGroupId());
        }
        if (value.getMode() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getMode());
        }
        final int _tmp_3 = value.isHost() ? 1 : 0;
        stmt.bindLong(29, _tmp_3);
        stmt.bindLong(30, value.getRiderCount());
        final int _tmp_4 = value.isSynced() ? 1 : 0;
        stmt.bindLong(31, _tmp_4);
        if (value.getBackendTrackId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getBackendTrackId());
        }
        stmt.bindLong(33, value.getSyncAttempts());
        if (value.getLastSyncAttempt() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getLastSyncAttempt());
        }
        // Placeholder 35 feeds WHERE id = ?, so the same id is bound twice: for id "r1" both slot
        // 1 and slot 35 get "r1", which selects that row and sets its id to the value it already
        // has.
        stmt.bindString(35, value.getId());
      }
    };
    // Shared statement for deleteSessionById; it is compiled once and handed out through acquire
    // and release.
    this.__preparedStmtOfDeleteSessionById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the adapter queries, table and column names are not quoted here; both forms name
        // the same table.
        final String _query = "DELETE FROM ride_sessions WHERE id = ?";
        return _query;
      }
    };
  }

  // Inserts or overwrites one session. Under Kotlin's suspend convention the returned Object is
  // either the Unit result or the suspension marker, and the real result reaches the caller
  // through the continuation.
  @Override
  public Object insertSession(final RideSession session,
      final Continuation<? super Unit> $completion) {
    // The true argument marks the call as transactional, so Room runs the callable on its
    // transaction executor rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction before the write and endTransaction in finally form a pair; if insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRideSession.insert(session);
          // Must come after the write and before endTransaction; without it the change is
          // discarded even when no exception occurred.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure, so the transaction is closed either way and the
          // connection is not left inside an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row that shares the passed session's id, inside its own transaction. Deleting a
  // session that is not stored completes normally with nothing removed.
  @Override
  public Object deleteSession(final RideSession session,
      final Continuation<? super Unit> $completion) {
    // Same transactional execution as insertSession; the callable returns Unit because the number
    // of deleted rows is not passed on.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the id and runs the DELETE; the row count it produces is not used here.
          __deletionAdapterOfRideSession.handle(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Closing the transaction in finally rolls the delete back if anything above threw.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row with the passed object's values. No row is created when none has
  // that id; insertSession is the method with create-or-overwrite behaviour.
  @Override
  public Object updateSession(final RideSession session,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction makes the single UPDATE all-or-nothing: on an abort from a constraint,
        // no column of the row is left half changed.
        __db.beginTransaction();
        try {
          // handle binds all 35 values and executes; an id with no matching row leaves the table
          // unchanged.
          __updateAdapterOfRideSession.handle(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes by id string, so a caller can remove a session without loading the RideSession first.
  // It uses the shared statement rather than the delete adapter.
  @Override
  public Object deleteSessionById(final String sessionId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement; the outer finally gives it back with
        // release so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessionById.acquire();
        int _argIndex = 1;
        // The id is bound before the transaction starts; binding touches only the statement, not
        // the database.
        _stmt.bindString(_argIndex, sessionId);
        try {
          // The transaction sits inside the acquire/release try, so the statement is released even
          // when beginTransaction or the delete itself fails.
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows were removed, which is 0 or 1 for a unique
            // id and 0 for an unknown one; the count is dropped.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returning the statement here, after the transaction has ended, keeps it from being
          // reused by another call while this one still holds it.
          __preparedStmtOfDeleteSessionById.release(_stmt);
        }
      }
    }, $completion);
  }

  // Observable list of every session, open and completed, newest start first. Each time Room
  // reports a change to ride_sessions the query runs again, so collectors get a fresh list after
  // any insert, update or delete on that table.
  @Override
  public Flow<List<RideSession>> getAllSessions() {
    // Sort example: sessions starting at 1000 and 2000 come out as the 2000 one first, then the
    // 1000 one.
    final String _sql = "SELECT * FROM ride_sessions ORDER BY start_time DESC";
    // The 0 is the number of bind arguments; this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction; the table array lists what Room
    // watches, and a change to ride_sessions triggers a new run of the callable.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ride_sessions"}, new Callable<List<RideSession>>() {
      @Override
      public List<RideSession> call() throws Exception {
        // Runs the query with no cancellation signal. The cursor it returns must be closed in the
        // finally below on every path, including when a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the loop, so the physical
          // column order of the table does not matter. A missing column makes
          // getColumnIndexOrThrow throw rather than read the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          // The list is sized from the row count up front so it does not grow while filling.
          final List<RideSession> _result = new ArrayList<RideSession>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once; with no
          // rows the loop never runs and an empty list, not null, is returned.
          while (_cursor.moveToNext()) {
            final RideSession _item;
            // id and name are read directly; the isNull checks below appear only for properties
            // that can be null.
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            // isNull is checked before getLong because getLong would read NULL as 0, turning a
            // ride still in progress into one that ended at time zero.
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            // Odometer readings come back as Integer through getInt, matching the int values the
            // insert widened to long.
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            // Any non-zero value reads as true, so the 1 written for true round-trips, and a 0
            // reads as false.
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            // getFloat narrows the stored double back to the float type the entity uses for
            // speeds.
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            // Elevation gain is read as a plain int with no null check, matching how it was
            // written.
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            // Total fuel is read without a null check; consumption, next, keeps its NULL as null.
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            // Paused flag: stored 1 becomes true, stored 0 becomes false.
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            // Host and synced flags use the same non-zero test as the other booleans.
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            // Sync attempts is read as a plain int; the last attempt time keeps its NULL as null.
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            // Arguments are positional and must follow the RideSession constructor's parameter
            // order. Swapping two of the same type, such as the two odometer readings, would still
            // compile and silently mix the values.
            _item = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor releases its window each time the flow re-runs; the statement
          // itself is kept for the next run.
          _cursor.close();
        }
      }

      // The statement stays acquired for the life of the flow because each invalidation re-runs
      // the same query; it is released only when this callable is finalized by the garbage
      // collector, not when a collector stops.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot lookup by id; the result is the matching session, or null when no row has that id.
  @Override
  public Object getSession(final String sessionId,
      final Continuation<? super RideSession> $completion) {
    final String _sql = "SELECT * FROM ride_sessions WHERE id = ?";
    // One placeholder, filled with the id on the next lines before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, sessionId);
    // The signal is passed to execute together with the callable, tying this read to the calling
    // coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction; a single SELECT needs none.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RideSession>() {
      @Override
      public RideSession call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as in the list queries; all 34 columns must be present
          // in the result.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          final RideSession _result;
          // Only the first row is mapped; with no match the method returns null rather than
          // throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            // A stored NULL end time becomes null here, which is how a caller can tell an open
            // ride from a finished one.
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            // The built session carries every stored column, including sync bookkeeping such as
            // attempts and backend track id.
            _result = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
          } else {
            // No row for the id gives null, so callers must handle a missing session.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released; both happen on success and on
          // failure.
          _cursor.close();
          // A one-shot query releases its statement right after use, unlike the Flow queries,
          // which hold theirs until finalized.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds the session still in progress: among rows with no end time it picks the one that started
  // last, or null when every session has ended.
  @Override
  public Object getActiveSession(final Continuation<? super RideSession> $completion) {
    // Example: open rides started at 5000 and 9000 give the 9000 one; LIMIT 1 drops the other, so
    // a second open session is never returned by this method.
    final String _sql = "SELECT * FROM ride_sessions WHERE end_time IS NULL ORDER BY start_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RideSession>() {
      @Override
      public RideSession call() throws Exception {
        // Runs the query once per call; nothing here observes later changes to the table.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          final RideSession _result;
          // With LIMIT 1 there is at most one row, so moveToFirst is the whole iteration.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            // For rows from this query end_time is NULL by the WHERE clause, so this always yields
            // null here.
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            // An open session may be paused; the flag and the pause start time come back as
            // stored.
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            _result = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
          } else {
            // null here means no session is in progress.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observable list of finished sessions, newest start first, refreshed whenever ride_sessions
  // changes.
  @Override
  public Flow<List<RideSession>> getCompletedSessions() {
    // end_time IS NOT NULL keeps out the ride in progress, so starting or pausing a ride does not
    // add it to this list until an end time is written.
    final String _sql = "SELECT * FROM ride_sessions WHERE end_time IS NOT NULL ORDER BY start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same watch on ride_sessions as getAllSessions; any write to the table re-runs this filtered
    // query, even one that touches only open rides.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ride_sessions"}, new Callable<List<RideSession>>() {
      @Override
      public List<RideSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          // An empty list is emitted, not null, when no ride has finished yet.
          final List<RideSession> _result = new ArrayList<RideSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RideSession _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              // end_time is non-null for every row this query returns, so this branch reads the
              // value.
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            // Each row becomes a new RideSession; objects are not shared between emissions.
            _item = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run; the statement stays bound for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Releases the query only when the callable is collected, since the flow may re-run it at
      // any time before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same rows and order as getCompletedSessions, but read once and returned as a plain list
  // instead of a Flow.
  @Override
  public Object getAllCompletedSessions(final Continuation<? super List<RideSession>> $completion) {
    final String _sql = "SELECT * FROM ride_sessions WHERE end_time IS NOT NULL ORDER BY start_time DESC";
    // No arguments to bind; the filter and order are fixed in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RideSession>>() {
      @Override
      public List<RideSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          // Presized from the cursor's row count; stays empty when nothing has finished.
          final List<RideSession> _result = new ArrayList<RideSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RideSession _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              // Finished rides only, so the end time is present on every row returned here.
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            // Mapping matches the other queries column for column, so a session read here equals
            // one read by id.
            _item = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor first, then the statement, in the same finally, so an exception during mapping
          // still frees both.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observable list of finished sessions for one motorcycle, newest first. The id is bound once
  // before the flow is created, so the flow keeps filtering by that id for its whole life; another
  // motorcycle needs another call.
  @Override
  public Flow<List<RideSession>> getSessionsByMotorcycle(final String motorcycleId) {
    // Rows whose motorcycle_id is NULL never match, because NULL = ? is not true in SQL; those
    // sessions appear only in the unfiltered lists.
    final String _sql = "SELECT * FROM ride_sessions WHERE motorcycle_id = ? AND end_time IS NOT NULL ORDER BY start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value stays in the statement across every re-run of the flow.
    _statement.bindString(_argIndex, motorcycleId);
    // The flow watches the whole ride_sessions table, so a write to another motorcycle's session
    // also triggers a new run, which yields an equal list for this one.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ride_sessions"}, new Callable<List<RideSession>>() {
      @Override
      public List<RideSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          // Empty list when the motorcycle has no finished ride or the id is unknown.
          final List<RideSession> _result = new ArrayList<RideSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RideSession _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              // Every row returned has a motorcycle id equal to the argument, since NULL rows are
              // filtered out.
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            // Sessions are built in start-time order, newest first, exactly as the cursor returns
            // them.
            _item = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes this run's cursor; the statement is released only in finalize below.
          _cursor.close();
        }
      }

      // Same release rule as the other flows: the bound statement lives until the callable is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot form of getSessionsByMotorcycle: the same SQL, read once and returned as a list.
  @Override
  public Object getCompletedSessionsByMotorcycle(final String motorcycleId,
      final Continuation<? super List<RideSession>> $completion) {
    final String _sql = "SELECT * FROM ride_sessions WHERE motorcycle_id = ? AND end_time IS NOT NULL ORDER BY start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the id for this single run; the statement is released in the finally after the cursor
    // closes.
    _statement.bindString(_argIndex, motorcycleId);
    // The signal goes to execute along with the callable, linking the read to the calling
    // coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RideSession>>() {
      @Override
      public List<RideSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          // An unknown motorcycle id simply yields an empty list.
          final List<RideSession> _result = new ArrayList<RideSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RideSession _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            // Rows map with the same positional constructor call as every other query here.
            _item = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the read, since this query runs only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lookup by id with the same SQL and mapping as getSession; it returns null when no row has the
  // id.
  @Override
  public Object getSessionById(final String sessionId,
      final Continuation<? super RideSession> $completion) {
    final String _sql = "SELECT * FROM ride_sessions WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills the single placeholder before the query is handed to execute.
    _statement.bindString(_argIndex, sessionId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RideSession>() {
      @Override
      public RideSession call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          final RideSession _result;
          // At most the first row is used; with no match the result stays null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              // Last sync attempt keeps NULL as null, so a session never tried is distinguishable
              // from one tried at time zero.
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            _result = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
          } else {
            // null tells the caller the id is not stored.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Statement released on every path, including when a column lookup throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists finished sessions whose synced flag is false, newest first, as a one-shot list.
  @Override
  public Object getUnsyncedSessions(final Continuation<? super List<RideSession>> $completion) {
    // Example: a finished ride saved with isSynced false (stored as 0) is returned; a ride with no
    // end time is left out even when unsynced, and a ride stored with 1 is left out.
    final String _sql = "SELECT * FROM ride_sessions WHERE is_synced = 0 AND end_time IS NOT NULL ORDER BY start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RideSession>>() {
      @Override
      public List<RideSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfMotorcycleId = CursorUtil.getColumnIndexOrThrow(_cursor, "motorcycle_id");
          final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "start_odometer");
          final int _cursorIndexOfEndOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "end_odometer");
          final int _cursorIndexOfTankFullAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "tank_full_at_start");
          final int _cursorIndexOfOdometerResetAtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer_reset_at_start");
          final int _cursorIndexOfDistanceMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distance_meters");
          final int _cursorIndexOfDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_ms");
          final int _cursorIndexOfMovingTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_time_ms");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "average_speed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
          final int _cursorIndexOfElevationGainM = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation_gain_m");
          final int _cursorIndexOfStartElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "start_elevation_m");
          final int _cursorIndexOfEndElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "end_elevation_m");
          final int _cursorIndexOfMinElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "min_elevation_m");
          final int _cursorIndexOfMaxElevationM = CursorUtil.getColumnIndexOrThrow(_cursor, "max_elevation_m");
          final int _cursorIndexOfTotalFuelLiters = CursorUtil.getColumnIndexOrThrow(_cursor, "total_fuel_liters");
          final int _cursorIndexOfFuelConsumptionLPer100km = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_consumption_l_per_100km");
          final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paused");
          final int _cursorIndexOfPauseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pause_start_time");
          final int _cursorIndexOfTotalPauseDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pause_duration_ms");
          final int _cursorIndexOfTrackPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "track_point_count");
          final int _cursorIndexOfFuelStopCount = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel_stop_count");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfIsHost = CursorUtil.getColumnIndexOrThrow(_cursor, "is_host");
          final int _cursorIndexOfRiderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rider_count");
          final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
          final int _cursorIndexOfBackendTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "backend_track_id");
          final int _cursorIndexOfSyncAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_attempts");
          final int _cursorIndexOfLastSyncAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync_attempt");
          // Empty list when every finished ride is already marked synced.
          final List<RideSession> _result = new ArrayList<RideSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RideSession _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final String _tmpMotorcycleId;
            if (_cursor.isNull(_cursorIndexOfMotorcycleId)) {
              _tmpMotorcycleId = null;
            } else {
              _tmpMotorcycleId = _cursor.getString(_cursorIndexOfMotorcycleId);
            }
            final Integer _tmpStartOdometer;
            if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
              _tmpStartOdometer = null;
            } else {
              _tmpStartOdometer = _cursor.getInt(_cursorIndexOfStartOdometer);
            }
            final Integer _tmpEndOdometer;
            if (_cursor.isNull(_cursorIndexOfEndOdometer)) {
              _tmpEndOdometer = null;
            } else {
              _tmpEndOdometer = _cursor.getInt(_cursorIndexOfEndOdometer);
            }
            final boolean _tmpTankFullAtStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTankFullAtStart);
            _tmpTankFullAtStart = _tmp != 0;
            final boolean _tmpOdometerResetAtStart;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOdometerResetAtStart);
            _tmpOdometerResetAtStart = _tmp_1 != 0;
            final double _tmpDistanceMeters;
            _tmpDistanceMeters = _cursor.getDouble(_cursorIndexOfDistanceMeters);
            final long _tmpDurationMs;
            _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs);
            final long _tmpMovingTimeMs;
            _tmpMovingTimeMs = _cursor.getLong(_cursorIndexOfMovingTimeMs);
            final float _tmpAverageSpeed;
            _tmpAverageSpeed = _cursor.getFloat(_cursorIndexOfAverageSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            final int _tmpElevationGainM;
            _tmpElevationGainM = _cursor.getInt(_cursorIndexOfElevationGainM);
            final Double _tmpStartElevationM;
            if (_cursor.isNull(_cursorIndexOfStartElevationM)) {
              _tmpStartElevationM = null;
            } else {
              _tmpStartElevationM = _cursor.getDouble(_cursorIndexOfStartElevationM);
            }
            final Double _tmpEndElevationM;
            if (_cursor.isNull(_cursorIndexOfEndElevationM)) {
              _tmpEndElevationM = null;
            } else {
              _tmpEndElevationM = _cursor.getDouble(_cursorIndexOfEndElevationM);
            }
            final Double _tmpMinElevationM;
            if (_cursor.isNull(_cursorIndexOfMinElevationM)) {
              _tmpMinElevationM = null;
            } else {
              _tmpMinElevationM = _cursor.getDouble(_cursorIndexOfMinElevationM);
            }
            final Double _tmpMaxElevationM;
            if (_cursor.isNull(_cursorIndexOfMaxElevationM)) {
              _tmpMaxElevationM = null;
            } else {
              _tmpMaxElevationM = _cursor.getDouble(_cursorIndexOfMaxElevationM);
            }
            final double _tmpTotalFuelLiters;
            _tmpTotalFuelLiters = _cursor.getDouble(_cursorIndexOfTotalFuelLiters);
            final Double _tmpFuelConsumptionLPer100km;
            if (_cursor.isNull(_cursorIndexOfFuelConsumptionLPer100km)) {
              _tmpFuelConsumptionLPer100km = null;
            } else {
              _tmpFuelConsumptionLPer100km = _cursor.getDouble(_cursorIndexOfFuelConsumptionLPer100km);
            }
            final boolean _tmpIsPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPaused);
            _tmpIsPaused = _tmp_2 != 0;
            final Long _tmpPauseStartTime;
            if (_cursor.isNull(_cursorIndexOfPauseStartTime)) {
              _tmpPauseStartTime = null;
            } else {
              _tmpPauseStartTime = _cursor.getLong(_cursorIndexOfPauseStartTime);
            }
            final long _tmpTotalPauseDurationMs;
            _tmpTotalPauseDurationMs = _cursor.getLong(_cursorIndexOfTotalPauseDurationMs);
            final int _tmpTrackPointCount;
            _tmpTrackPointCount = _cursor.getInt(_cursorIndexOfTrackPointCount);
            final int _tmpFuelStopCount;
            _tmpFuelStopCount = _cursor.getInt(_cursorIndexOfFuelStopCount);
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
              _tmpMode = null;
            } else {
              _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }
            final boolean _tmpIsHost;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsHost);
            _tmpIsHost = _tmp_3 != 0;
            final int _tmpRiderCount;
            _tmpRiderCount = _cursor.getInt(_cursorIndexOfRiderCount);
            final boolean _tmpIsSynced;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynced);
            // Always false for rows from this query, since the WHERE clause keeps only 0.
            _tmpIsSynced = _tmp_4 != 0;
            final String _tmpBackendTrackId;
            if (_cursor.isNull(_cursorIndexOfBackendTrackId)) {
              _tmpBackendTrackId = null;
            } else {
              // The backend id and sync attempt fields come back so the caller can see what was
              // tried before.
              _tmpBackendTrackId = _cursor.getString(_cursorIndexOfBackendTrackId);
            }
            final int _tmpSyncAttempts;
            _tmpSyncAttempts = _cursor.getInt(_cursorIndexOfSyncAttempts);
            final Long _tmpLastSyncAttempt;
            if (_cursor.isNull(_cursorIndexOfLastSyncAttempt)) {
              _tmpLastSyncAttempt = null;
            } else {
              _tmpLastSyncAttempt = _cursor.getLong(_cursorIndexOfLastSyncAttempt);
            }
            _item = new RideSession(_tmpId,_tmpName,_tmpStartTime,_tmpEndTime,_tmpMotorcycleId,_tmpStartOdometer,_tmpEndOdometer,_tmpTankFullAtStart,_tmpOdometerResetAtStart,_tmpDistanceMeters,_tmpDurationMs,_tmpMovingTimeMs,_tmpAverageSpeed,_tmpMaxSpeed,_tmpElevationGainM,_tmpStartElevationM,_tmpEndElevationM,_tmpMinElevationM,_tmpMaxElevationM,_tmpTotalFuelLiters,_tmpFuelConsumptionLPer100km,_tmpIsPaused,_tmpPauseStartTime,_tmpTotalPauseDurationMs,_tmpTrackPointCount,_tmpFuelStopCount,_tmpGroupId,_tmpMode,_tmpIsHost,_tmpRiderCount,_tmpIsSynced,_tmpBackendTrackId,_tmpSyncAttempts,_tmpLastSyncAttempt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The one-shot statement goes back right after the read.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Total distance of all finished rides in the stored unit. The result is null, not 0.0, when no
  // ride has finished.
  @Override
  public Object getTotalDistanceAllRides(final Continuation<? super Double> $completion) {
    // Open rides are excluded, so a ride in progress does not add its partial distance to the
    // total.
    final String _sql = "SELECT SUM(distance_meters) FROM ride_sessions WHERE end_time IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          // An aggregate without GROUP BY produces one row, which holds the sum or NULL.
          if (_cursor.moveToFirst()) {
            // SUM over zero rows gives NULL, so that case reaches the caller as null. Example:
            // finished rides of 12000.5 and 3000.0 give 15000.5; with none finished the result is
            // null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // The sum sits in column 0, the only column the query selects.
              _result = _cursor.getDouble(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor and statement are both released after the single read.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Total duration of all finished rides in milliseconds; null when none has finished.
  @Override
  public Object getTotalDurationAllRides(final Continuation<? super Long> $completion) {
    // Summing an integer column gives an integer. Example: rides of 3600000 and 1800000 ms give
    // 5400000, ninety minutes.
    final String _sql = "SELECT SUM(duration_ms) FROM ride_sessions WHERE end_time IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // Same NULL rule as the distance total: zero finished rides give null, not 0.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // getLong reads the integer sum from the single selected column.
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Released on both the success and the failure path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists the type converter classes this DAO depends on. None are needed because every
  // RideSession property maps straight to an SQLite integer, real or text value, so an empty list
  // is returned.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
