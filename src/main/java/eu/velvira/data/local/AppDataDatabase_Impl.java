/*
 * Concrete form of AppDataDatabase that fills in every DAO getter and the hook methods the base
 * type declares. The constructor builds one v57 holder per DAO around an AppDataDaoCreator that
 * carries this database and a byte code. Each getter reads its holder through getValue and casts
 * the result to the DAO interface. The remaining overrides do three things. One passes 25 table
 * names to lk3, and another returns a new open delegate. The rest return empty collections or a
 * map pairing every DAO class with x02.W.
 */
package eu.velvira.data.local;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppDataDaoCreator;
import unnamed.AppDataOpenDelegate;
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
import unnamed.bw5;
import unnamed.ht3;
import unnamed.lk3;
import unnamed.t56;
import unnamed.v57;
import unnamed.x02;

public final class AppDataDatabase_Impl extends AppDataDatabase {
    public static final int $stable = AppDataDatabase.$stable;

    /**
     * Every holder field is typed only as ht3, so the DAO type is restored by a cast in the
     * matching getter rather than by the field's declared type.
     */
    private final ht3 _outboxDao;

    private final ht3 _documentDao;

    private final ht3 _syncCursorDao;

    private final ht3 _vehicleDao;

    private final ht3 _fuelLogDao;

    private final ht3 _maintenanceDao;

    private final ht3 _serviceIntervalDao;

    private final ht3 _contactDao;

    private final ht3 _settingsDao;

    private final ht3 _notificationDao;

    private final ht3 _hazardDao;

    private final ht3 _poiDao;

    private final ht3 _routeDao;

    private final ht3 _safetyEventDao;

    private final ht3 _trackDao;

    private final ht3 _recordingDao;

    private final ht3 _pointDao;

    private final ht3 _batchDao;

    private final ht3 _telemetryDao;

    private final ht3 _dmDao;

    private final ht3 _leaderboardDao;

    private final ht3 _discoverRouteDao;

    private final ht3 _communityChatDao;

    /**
     * Because the holder fields are final, each one must be assigned exactly once here, after
     * super() has run.
     */
    public AppDataDatabase_Impl() {
        super();
        // Each DAO is created lazily on first use
        this._outboxDao = new v57(new AppDataDaoCreator(this, (byte) 0));
        // Every holder passes this same database instance, and only the byte differs. Across the
        // 23 holders, each code from 0 through 22 is used exactly once.
        this._documentDao = new v57(new AppDataDaoCreator(this, (byte) 2));
        this._syncCursorDao = new v57(new AppDataDaoCreator(this, (byte) 6));
        this._vehicleDao = new v57(new AppDataDaoCreator(this, (byte) 7));
        this._fuelLogDao = new v57(new AppDataDaoCreator(this, (byte) 8));
        this._maintenanceDao = new v57(new AppDataDaoCreator(this, (byte) 9));
        this._serviceIntervalDao = new v57(new AppDataDaoCreator(this, (byte) 10));
        this._contactDao = new v57(new AppDataDaoCreator(this, (byte) 12));
        this._settingsDao = new v57(new AppDataDaoCreator(this, (byte) 13));
        this._notificationDao = new v57(new AppDataDaoCreator(this, (byte) 14));
        // Hazard takes 11, out of step with the neighbouring holders, which take 12 to 14 and 15.
        this._hazardDao = new v57(new AppDataDaoCreator(this, (byte) 11));
        this._poiDao = new v57(new AppDataDaoCreator(this, (byte) 15));
        this._routeDao = new v57(new AppDataDaoCreator(this, (byte) 16));
        this._safetyEventDao = new v57(new AppDataDaoCreator(this, (byte) 17));
        this._trackDao = new v57(new AppDataDaoCreator(this, (byte) 18));
        this._recordingDao = new v57(new AppDataDaoCreator(this, (byte) 19));
        this._pointDao = new v57(new AppDataDaoCreator(this, (byte) 20));
        this._batchDao = new v57(new AppDataDaoCreator(this, (byte) 21));
        this._telemetryDao = new v57(new AppDataDaoCreator(this, (byte) 22));
        // The last four holders take the low codes 1, 3, 4 and 5 that the assignments above skip.
        this._dmDao = new v57(new AppDataDaoCreator(this, (byte) 1));
        this._leaderboardDao = new v57(new AppDataDaoCreator(this, (byte) 3));
        this._discoverRouteDao = new v57(new AppDataDaoCreator(this, (byte) 4));
        this._communityChatDao = new v57(new AppDataDaoCreator(this, (byte) 5));
    }

    @Override
    public final BatchDao getBatchDao() {
        // getValue returns the held value untyped. The cast throws ClassCastException here if the
        // creator's code for this field yields another type. Every getter below follows this same
        // pattern with its own field and interface.
        return (BatchDao) this._batchDao.getValue();
    }

    @Override
    public final CommunityChatDao getCommunityChatDao() {
        return (CommunityChatDao) this._communityChatDao.getValue();
    }

    @Override
    public final ContactDao getContactDao() {
        return (ContactDao) this._contactDao.getValue();
    }

    @Override
    public final DiscoverRouteDao getDiscoverRouteDao() {
        return (DiscoverRouteDao) this._discoverRouteDao.getValue();
    }

    @Override
    public final DmDao getDmDao() {
        return (DmDao) this._dmDao.getValue();
    }

    @Override
    public final DocumentDao getDocumentDao() {
        return (DocumentDao) this._documentDao.getValue();
    }

    @Override
    public final FuelLogDao getFuelLogDao() {
        return (FuelLogDao) this._fuelLogDao.getValue();
    }

    @Override
    public final HazardDao getHazardDao() {
        return (HazardDao) this._hazardDao.getValue();
    }

    @Override
    public final LeaderboardDao getLeaderboardDao() {
        return (LeaderboardDao) this._leaderboardDao.getValue();
    }

    @Override
    public final MaintenanceDao getMaintenanceDao() {
        return (MaintenanceDao) this._maintenanceDao.getValue();
    }

    @Override
    public final NotificationDao getNotificationDao() {
        return (NotificationDao) this._notificationDao.getValue();
    }

    @Override
    public final OutboxDao getOutboxDao() {
        return (OutboxDao) this._outboxDao.getValue();
    }

    @Override
    public final PoiDao getPoiDao() {
        return (PoiDao) this._poiDao.getValue();
    }

    @Override
    public final PointDao getPointDao() {
        return (PointDao) this._pointDao.getValue();
    }

    @Override
    public final RecordingDao getRecordingDao() {
        return (RecordingDao) this._recordingDao.getValue();
    }

    @Override
    public final RouteDao getRouteDao() {
        return (RouteDao) this._routeDao.getValue();
    }

    @Override
    public final SafetyEventDao getSafetyEventDao() {
        return (SafetyEventDao) this._safetyEventDao.getValue();
    }

    @Override
    public final ServiceIntervalDao getServiceIntervalDao() {
        return (ServiceIntervalDao) this._serviceIntervalDao.getValue();
    }

    @Override
    public final SettingsDao getSettingsDao() {
        return (SettingsDao) this._settingsDao.getValue();
    }

    @Override
    public final SyncCursorDao getSyncCursorDao() {
        return (SyncCursorDao) this._syncCursorDao.getValue();
    }

    @Override
    public final TelemetryDao getTelemetryDao() {
        return (TelemetryDao) this._telemetryDao.getValue();
    }

    @Override
    public final TrackDao getTrackDao() {
        return (TrackDao) this._trackDao.getValue();
    }

    @Override
    public final VehicleDao getVehicleDao() {
        return (VehicleDao) this._vehicleDao.getValue();
    }

    @Override
    public final List d(LinkedHashMap map) {
        // Returns a new empty list on every call and never reads the map it is given.
        return new ArrayList<>();
    }

    @Override
    public final lk3 e() {
        // Both maps are created empty and passed unchanged, so neither holds an entry for any
        // table.
        LinkedHashMap shadowTablesMap = new LinkedHashMap<Object, Object>();
        LinkedHashMap viewTables = new LinkedHashMap<Object, Object>();
        // Passes this database and 25 table names, against 23 DAOs. For example, dm_threads and
        // dm_messages are both listed, as are map_hazards and map_hazards_nearby. The table list
        // therefore cannot be read off the DAO getters and must be kept in step with the schema on
        // its own.
        return new lk3(this, shadowTablesMap, viewTables, "outbox", "garage_documents", "sync_cursor", "garage_vehicles", "garage_fuel_logs", "garage_maintenance", "garage_intervals", "emergency_contacts", "user_settings", "notifications", "map_hazards", "map_hazards_nearby", "pois", "saved_routes", "safety_events", "tracks", "ride_recordings", "ride_points", "ride_upload_batches", "ride_telemetry", "dm_threads", "dm_messages", "leaderboard_cache", "discover_routes", "community_chat");
    }

    @Override
    public final t56 f() {
        // Builds a new AppDataOpenDelegate bound to this database on every call, so no delegate is
        // shared between calls.
        return new AppDataOpenDelegate(this);
    }

    @Override
    public final Set l() {
        // A new set on every call; nothing is added to it before it is returned.
        LinkedHashSet autoMigrationSpecsSet = new LinkedHashSet();
        return autoMigrationSpecsSet;
    }

    @Override
    public final LinkedHashMap m() {
        // The LinkedHashMap keeps insertion order, so its entries follow the put order below. That
        // order matches the holder order in the constructor, not the alphabetical order of the
        // getters.
        LinkedHashMap destination = new LinkedHashMap();
        // None of the DAOs needs a type converter
        x02 noConverters = x02.W;
        // Each class gets one key. A repeated key would overwrite the earlier entry and leave the
        // map with fewer than one entry per DAO.
        destination.put(bw5.a(OutboxDao.class), noConverters);
        destination.put(bw5.a(DocumentDao.class), noConverters);
        destination.put(bw5.a(SyncCursorDao.class), noConverters);
        destination.put(bw5.a(VehicleDao.class), noConverters);
        destination.put(bw5.a(FuelLogDao.class), noConverters);
        destination.put(bw5.a(MaintenanceDao.class), noConverters);
        destination.put(bw5.a(ServiceIntervalDao.class), noConverters);
        destination.put(bw5.a(ContactDao.class), noConverters);
        destination.put(bw5.a(SettingsDao.class), noConverters);
        destination.put(bw5.a(NotificationDao.class), noConverters);
        destination.put(bw5.a(HazardDao.class), noConverters);
        destination.put(bw5.a(PoiDao.class), noConverters);
        destination.put(bw5.a(RouteDao.class), noConverters);
        destination.put(bw5.a(SafetyEventDao.class), noConverters);
        destination.put(bw5.a(TrackDao.class), noConverters);
        destination.put(bw5.a(RecordingDao.class), noConverters);
        destination.put(bw5.a(PointDao.class), noConverters);
        destination.put(bw5.a(BatchDao.class), noConverters);
        destination.put(bw5.a(TelemetryDao.class), noConverters);
        destination.put(bw5.a(DmDao.class), noConverters);
        destination.put(bw5.a(LeaderboardDao.class), noConverters);
        destination.put(bw5.a(DiscoverRouteDao.class), noConverters);
        // After this last put the map holds 23 entries, one for each abstract getter declared in
        // AppDataDatabase.
        destination.put(bw5.a(CommunityChatDao.class), noConverters);
        return destination;
    }
}
