/*
 * Declares the database as an abstract type extending q56 that has one abstract getter per DAO and
 * holds the schema steps from version 1 up to 7 as static objects. Each step is constructed with
 * its start and end version numbers and overrides b, which sends SQL statements one at a time
 * through r on the handle it receives. Steps 2 to 7 take their statements from
 * AppDataMigrationSql. All steps are gathered in ascending order into one array that getMigrations
 * hands out.
 */
package eu.velvira.data.local;

import unnamed.AppDataMigrationSql;
import unnamed.BatchDao;
import unnamed.CommunityChatDao;
import unnamed.ContactDao;
import unnamed.DiscoverRouteDao;
import unnamed.DmDao;
import unnamed.DocumentDao;
import unnamed.FuelLogDao;
import unnamed.HazardDao;
import unnamed.LeaderboardDao;
import unnamed.MaintenanceDao;
import unnamed.NotificationDao;
import unnamed.OutboxDao;
import unnamed.PoiDao;
import unnamed.PointDao;
import unnamed.RecordingDao;
import unnamed.RouteDao;
import unnamed.SafetyEventDao;
import unnamed.ServiceIntervalDao;
import unnamed.SettingsDao;
import unnamed.SyncCursorDao;
import unnamed.TelemetryDao;
import unnamed.TrackDao;
import unnamed.VehicleDao;
import unnamed.gl4;
import unnamed.kj1;
import unnamed.q56;
import unnamed.u17;

/**
 * Local database of the app: its DAOs and the schema migrations between versions.
 */
public abstract class AppDataDatabase extends q56 {

    public final static String NAME = "velvira_data.db";

    public static final Companion Companion = new Companion(null);

    public final static int $stable = 8;

    /**
     * Step from version 1 to 2, which adds two outbox columns and then creates sync_cursor. SQLite
     * accepts an added NOT NULL column only with a default, so every existing outbox row gets
     * retryable = 1. The composite primary key allows one row per owner_id and model pair. IF NOT
     * EXISTS keeps the create from failing when the table is already there.
     */
    private static final gl4 MIGRATION_1_2 = new gl4(1, 2) {
        @Override
        public final void b(u17 db) {
            // Add base_last_modified to outbox
            db.r("ALTER TABLE outbox ADD COLUMN base_last_modified TEXT");
            // Add retryable to outbox
            db.r("ALTER TABLE outbox ADD COLUMN retryable INTEGER NOT NULL DEFAULT 1");

            // Create sync_cursor table
            db.r("CREATE TABLE IF NOT EXISTS sync_cursor (" +
                    "owner_id TEXT NOT NULL, " +
                    "model TEXT NOT NULL, " +
                    "cursor TEXT, " +
                    "since TEXT, " +
                    "PRIMARY KEY(owner_id, model)" +
                    ")");
        }
    };

    private static final gl4 MIGRATION_2_3 = new gl4(2, 3) {
        @Override
        public final void b(u17 db) {
            // Runs the statements of migration2To3 in list order. If any statement throws, the
            // loop stops and the statements after it do not run. Steps 3 to 6 below follow the
            // same pattern with their own lists.
            for (String sql : AppDataMigrationSql.migration2To3()) {
                db.r(sql);
            }
        }
    };

    private static final gl4 MIGRATION_3_4 = new gl4(3, 4) {
        @Override
        public final void b(u17 db) {
            for (String sql : AppDataMigrationSql.migration3To4()) {
                db.r(sql);
            }
        }
    };

    private static final gl4 MIGRATION_4_5 = new gl4(4, 5) {
        @Override
        public final void b(u17 db) {
            for (String sql : AppDataMigrationSql.migration4To5()) {
                db.r(sql);
            }
        }
    };

    private static final gl4 MIGRATION_5_6 = new gl4(5, 6) {
        @Override
        public final void b(u17 db) {
            for (String sql : AppDataMigrationSql.migration5To6()) {
                db.r(sql);
            }
        }
    };

    private static final gl4 MIGRATION_6_7 = new gl4(6, 7) {
        @Override
        public final void b(u17 db) {
            for (String sql : AppDataMigrationSql.migration6To7()) {
                db.r(sql);
            }
            // The follow-up list runs only after every statement of migration6To7 has run, so its
            // statements see the schema the first list left behind.
            for (String sql : AppDataMigrationSql.migration6To7Followup()) {
                db.r(sql);
            }
        }
    };

    /**
     * Steps are listed in ascending order, and each one ends at the version where the next begins
     * (1→2, 2→3 … 6→7). This lets a database at any version from 1 to 6 be carried up to 7 by
     * chaining them.
     */
    private static final gl4[] MIGRATIONS = {
            MIGRATION_1_2,
            MIGRATION_2_3,
            MIGRATION_3_4,
            MIGRATION_4_5,
            MIGRATION_5_6,
            MIGRATION_6_7,
    };

    public abstract OutboxDao getOutboxDao();

    public abstract DocumentDao getDocumentDao();

    public abstract VehicleDao getVehicleDao();

    public abstract FuelLogDao getFuelLogDao();

    public abstract MaintenanceDao getMaintenanceDao();

    public abstract ServiceIntervalDao getServiceIntervalDao();

    public abstract SyncCursorDao getSyncCursorDao();

    public abstract ContactDao getContactDao();

    public abstract SettingsDao getSettingsDao();

    public abstract NotificationDao getNotificationDao();

    public abstract HazardDao getHazardDao();

    public abstract PoiDao getPoiDao();

    public abstract RouteDao getRouteDao();

    public abstract SafetyEventDao getSafetyEventDao();

    public abstract TrackDao getTrackDao();

    public abstract RecordingDao getRecordingDao();

    public abstract PointDao getPointDao();

    public abstract BatchDao getBatchDao();

    public abstract TelemetryDao getTelemetryDao();

    public abstract DmDao getDmDao();

    public abstract LeaderboardDao getLeaderboardDao();

    public abstract DiscoverRouteDao getDiscoverRouteDao();

    public abstract CommunityChatDao getCommunityChatDao();

    /**
     * Returns the static array itself, not a copy, so a caller that writes into it changes the
     * steps every later caller sees.
     */
    public static final gl4[] getMigrations() {
        return MIGRATIONS;
    }

    public static final class Companion {
        /**
         * Takes a kj1 argument it never reads and delegates to the private no-argument
         * constructor. The static Companion field is built through this constructor, passing null.
         */
        public Companion(kj1 marker) {
            this();
        }

        private Companion() {}
    }
}
