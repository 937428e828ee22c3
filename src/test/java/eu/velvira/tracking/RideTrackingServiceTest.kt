/*
 * Tests RideTrackingService created through a Robolectric service controller and driven by start,
 * pause, resume and stop intents sent to onStartCommand. GPS fixes are fed through the shadow
 * LocationManager, and each waitFor polls by running the main looper while the service works on
 * other threads. Before each test the Room database is emptied and WorkManager reset, so session()
 * finds this test's only ride. The tests cover the full flow from the HUD through the tracks and
 * statistics screens, the upload after stopping, missing location permission, live stats,
 * distance, speed and pause rules, fuel consumption, and batching of live location uploads.
 */
package eu.velvira.tracking

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import eu.velvira.ComposeWindows as ui
import eu.velvira.MainActivity
import eu.velvira.TestServer
import eu.velvira.api.LocationData
import eu.velvira.auth.AuthManager
import eu.velvira.data.RideSession
import eu.velvira.database.RideDatabase
import eu.velvira.managers.LocationSessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import kotlin.concurrent.thread
import kotlin.coroutines.ContinuationInterceptor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class RideTrackingServiceTest {
    /**
     * Referenced so TestServer is set up; upload tests read its tracks and location_history
     * tables.
     */
    private val server = TestServer.server
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = RideDatabase.getDatabase(app)
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * Only built here; setUp creates the service and tearDown destroys it, so every test gets a
     * fresh instance.
     */
    private val controller = Robolectric.buildService(RideTrackingService::class.java)
    private val service: RideTrackingService get() = controller.get()

    @Before
    fun setUp() {
        // Compose's main dispatcher outlives the test before, whose pending frame Robolectric dropped:
        // its own run clears the "already scheduled" flags, so frames come again.
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        (main.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main) as Runnable).run()
        // Runs on its own thread and is joined before the service is created, so no ride from an
        // earlier test remains.
        thread { db.clearAllTables() }.join()
        // SynchronousExecutor runs sync work on the thread that starts it once the test driver
        // meets its constraints.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        controller.create()
    }

    @After
    fun tearDown() {
        controller.destroy()
        // Logs out, so a test that registered does not leave a user signed in for the next one.
        runBlocking { AuthManager.logout() }
    }

    /**
     * Passes flags 0 and start id 1; the ride name extra is null unless given.
     */
    private fun command(action: String, name: String? = null) =
        service.onStartCommand(Intent(action).putExtra(RideTrackingService.EXTRA_RIDE_NAME, name), 0, 1)

    /**
     * Polls for up to 10 s of real time, running 20 ms of main looper and sleeping 10 ms per
     * round, so both main-thread and background work move on; on timeout check throws naming what
     * was awaited.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * TrackingState has subclasses such as Recording and Paused, so the check is an instance test
     * on the given class.
     */
    private fun state(expected: Class<out TrackingState>) = waitFor(expected.simpleName) { expected.isInstance(service.trackingState.value) }

    /**
     * Returns the active session if any, else the first completed one; with the tables cleared per
     * test, that is this test's ride.
     */
    private fun session(): RideSession = runBlocking { db.rideSessionDao().getActiveSession() ?: db.rideSessionDao().getAllCompletedSessions().first() }

    private fun points() = runBlocking { db.trackPointDao().getTrackPoints(session().id) }

    /** A fix every 30 s going north in steps of 0.003 degrees of latitude (333.6 m), at [speed] m/s. */
    private fun fix(index: Int, speed: Float = 10f, altitude: Double = 100.0 + index) = locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        // Each index moves 0.003 degrees north, 333.6 m; index 3 gives latitude 45.009.
        latitude = 45.0 + 0.003 * index
        longitude = 9.0
        // Fixes are 30 s apart, so index 3 is at 1,090,000 ms; elapsedRealtimeNanos converts that
        // time to nanoseconds.
        time = 1_000_000L + 30_000L * index
        elapsedRealtimeNanos = time * 1_000_000
        this.speed = speed
        this.altitude = altitude
    })

    /**
     * Feeding waits for the service's point count to rise by exactly one, so each fix is recorded
     * before the next is sent.
     */
    private fun feed(index: Int, speed: Float = 10f, altitude: Double = 100.0 + index) {
        val before = points().size
        fix(index, speed, altitude)
        waitFor("fix $index") { service.currentStats.value?.trackPointCount == before + 1 }
    }

    @Test
    fun recordsARideFromTheHudAndShowsItInTracksDetailAndStatistics() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Makes bindService from the activity reach this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RideTrackingService::class.java), service.onBind(null))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        ui.click("Start Ride")
        var start: Intent? = null
        waitFor("the HUD to start the ride") {
            // Robolectric records started-service intents instead of running them, so the test
            // takes the start-ride intent and delivers it at 664.
            start = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == RideTrackingService.ACTION_START_RIDE }
            start != null
        }
        service.onStartCommand(start, 0, 1)
        state(TrackingState.Recording::class.java)
        (0..3).forEach { feed(it) }
        ui.click("Pause")
        state(TrackingState.Paused::class.java)
        // Sent while paused and never awaited; 666 and 672 add 4 and 2 points, 6 in all as 678
        // checks.
        fix(4) // not recorded while paused
        ui.click("Resume")
        state(TrackingState.Recording::class.java)
        (5..6).forEach { feed(it) }
        // 2.00 km: three steps before the pause, two from fix 3 to fix 5, one more, 6 × 333.6 m =
        // 2001.6 m.
        ui.waitFor("2.00 km")
        ui.click("Stop")
        // Stop opens a confirmation whose Stop ride button ends the ride.
        ui.click("Stop ride")
        state(TrackingState.Completed::class.java)
        val ride = session()
        assertEquals(6, points().size)

        ui.waitFor("Ready to ride") // back on the Riders tab
        ui.click("Tracks")
        ui.waitFor(ride.name)
        assertTrue(ui.texts().containsAll(listOf("2.0 km", "0m")))
        ui.click(ride.name)
        ui.waitFor("6 points recorded")
        // 36 km/h is 10 m/s × 3.6; 40 km/h matches 2.0016 km over the 180 s between fixes 0 and 6;
        // the end latitude is 45 + 6 × 0.003.
        assertTrue(ui.texts().containsAll(listOf("2.0 km", "0m", "40 km/h", "36 km/h", "Points", "6", "Start: 45.00000, 9.00000", "End: 45.01800, 9.00000")))

        // Two back presses leave the detail and the tracks list.
        repeat(2) { activity.onBackPressedDispatcher.onBackPressed(); ui.idle() }
        ui.click("Statistics")
        ui.waitFor("Rides")
        val texts = ui.texts()
        // On the statistics screen each value is the text just before its label.
        assertEquals("1", texts[texts.indexOf("Rides") - 1])
        assertEquals("2.0 km", texts[texts.indexOf("Distance") - 1])
    }

    @Test
    fun uploadsTheStoppedRideWhenSignedIn() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AuthManager.initialize(app)
        // Registering signs the rider in, which the stopped ride needs to be uploaded.
        AuthManager.register("Rider", "rider${System.nanoTime()}@example.org", "throttle2024").getOrThrow()
        command(RideTrackingService.ACTION_START_RIDE, "Lake loop")
        state(TrackingState.Recording::class.java)
        (0..2).forEach { feed(it) }
        command(RideTrackingService.ACTION_STOP_RIDE)
        state(TrackingState.Completed::class.java)

        val ride = session()
        // Stopping enqueues exactly one unique work named track_sync_ plus the session id; it runs
        // once the driver meets its constraints.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("track_sync_${ride.id}").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        waitFor("the upload") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED }
        assertTrue(session().isSynced)
        // The session stores the server's track id after the sync.
        val uploaded = server.db.table("tracks").get(session().backendTrackId)
        assertEquals("Lake loop", uploaded.get("name").asString)
        assertEquals(3, uploaded.getAsJsonArray("points").size())
        assertEquals(45.003, uploaded.getAsJsonArray("points")[1].asJsonObject.get("lat").asDouble, 1e-9)
        // Two steps of 333.6 m give 667.2 m, that is 0.6672 km.
        assertEquals(0.6672, uploaded.get("distance_km").asDouble, 0.0005)
    }

    @Test
    fun withoutLocationPermissionTheRideIsKeptWithoutPoints() {
        command(RideTrackingService.ACTION_START_RIDE)
        state(TrackingState.Recording::class.java)
        // Without the permission the service registers no GPS request, so the two fixes are
        // ignored.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
        fix(0)
        fix(1)
        command(RideTrackingService.ACTION_STOP_RIDE)
        state(TrackingState.Completed::class.java)
        assertEquals(0.0, session().distanceMeters, 0.0)
        assertTrue(points().isEmpty())

        // Nothing to upload: the sync work gives up at once.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("track_sync_${session().id}").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        // A ride with no points makes the sync work end FAILED.
        waitFor("the sync to fail") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.FAILED }
    }

    @Test
    fun liveMaxSpeedAndElevationGainGrowOverTheFixes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        command(RideTrackingService.ACTION_START_RIDE)
        state(TrackingState.Recording::class.java)
        feed(0, speed = 25f, altitude = 200.0)
        feed(1, speed = 15f, altitude = 210.0)
        // 25 m/s × 3.6 = 90 km/h, the first fix's speed, stays the maximum after slower fixes of
        // 15 m/s, which is 54 km/h.
        assertEquals(90f, service.currentStats.value!!.maxSpeed, 0.01f)
        assertEquals(10, service.currentStats.value!!.elevationGainM)
        feed(2, speed = 15f, altitude = 205.0)
        feed(3, speed = 15f, altitude = 230.0)
        assertEquals(90f, service.currentStats.value!!.maxSpeed, 0.01f)
        // Only climbs add up: +10 from 200 to 210, the drop to 205 adds nothing, +25 to 230,
        // giving 35.
        assertEquals(35, service.currentStats.value!!.elevationGainM)
    }

    @Test
    fun distanceSpeedAndPauseRules() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val started = System.currentTimeMillis()
        command(RideTrackingService.ACTION_START_RIDE)
        state(TrackingState.Recording::class.java)
        feed(0, speed = 10f)
        feed(1, speed = 1f) // 3.6 km/h: stopped, its 30 s are not moving time
        feed(2, speed = 20f)
        command(RideTrackingService.ACTION_PAUSE_RIDE)
        state(TrackingState.Paused::class.java)
        val pausedAt = System.currentTimeMillis()
        fix(3, speed = 30f) // ignored while paused
        Thread.sleep(300)
        val resumedAt = System.currentTimeMillis()
        command(RideTrackingService.ACTION_RESUME_RIDE)
        state(TrackingState.Recording::class.java)
        feed(5, speed = 10f) // measured from the last fix before the pause, over the 90 s since it
        command(RideTrackingService.ACTION_STOP_RIDE)
        state(TrackingState.Completed::class.java)
        val stopped = System.currentTimeMillis()

        val ride = session()
        // The first point has no distance; fix 5 follows fix 2 directly, three steps of 333.6 m,
        // 1000.8 m.
        assertEquals(listOf(0.0, 333.6, 333.6, 1000.8), points().map { Math.round(it.distanceFromPreviousMeters * 10) / 10.0 })
        assertEquals(1667.9, ride.distanceMeters, 1.0) // five steps of 0.003 degrees, the jump over the pause included
        // 20 m/s × 3.6 = 72 km/h; the 30 m/s fix came while paused and does not count.
        assertEquals(72f, ride.maxSpeed, 0.01f)
        assertEquals(120_000L, ride.movingTimeMs) // the 30 s to the 72 km/h fix and the 90 s to the one after the pause
        assertEquals(50.0, ride.averageSpeed.toDouble(), 0.1) // 1.668 km over 120 s of moving time
        assertTrue(ride.totalPauseDurationMs >= resumedAt - pausedAt)
        // The measured duration leaves out at least the real time spent paused.
        assertTrue(ride.durationMs in 0..(stopped - started) - (resumedAt - pausedAt))
    }

    @Test
    fun aFuelLogBeforeAnyDistanceLeavesTheConsumptionUnset() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        command(RideTrackingService.ACTION_START_RIDE)
        state(TrackingState.Recording::class.java)
        feed(0)
        service.addFuelLog(10.0, 1.8, null, null, null)
        // Waits until the log is stored on the session.
        waitFor("the fuel log") { session().fuelStopCount == 1 }
        // The first log comes at zero distance, so there is no consumption yet.
        assertEquals("N/A", session().formattedFuelConsumption)
        feed(1)
        feed(2)
        service.addFuelLog(2.0, 1.8, null, null, null)
        waitFor("the second fuel log") { session().fuelStopCount == 2 }
        // Both logs count: 10 + 2 = 12 L over the 0.6672 km of fixes 0 to 2, 12 / 0.6672 × 100 ≈
        // 1798.6 L/100 km.
        assertEquals(1798.6, session().fuelConsumptionLPer100km!!, 0.1) // 12 L over 667.2 m
    }

    @Test
    fun aLocationAddedWhileABatchIsInFlightGoesWithTheNextBatch() {
        AuthManager.initialize(app)
        runBlocking { AuthManager.register("Rider", "rider${System.nanoTime()}@example.org", "throttle2024").getOrThrow() }
        val id = runBlocking { LocationSessionManager.startSession(app) }.getOrThrow()
        // Points step north like fix(); the timestamps differ by the second digit i.
        fun point(i: Int) = LocationData(latitude = 45.0 + 0.003 * i, longitude = 9.0, timestamp = "2024-05-01T10:00:0${i}Z")
        // Counts the server's saved rows for this session.
        fun saved() = server.db.table("location_history").where { it.get("session_id")?.asString == id }.size
        // Two points are buffered, not yet uploaded.
        runBlocking { (0..1).forEach { LocationSessionManager.addLocation(app, point(it)).getOrThrow() } }

        // The server stores a batch's points and then waits on the live location table, held here,
        // so the third fix arrives while the upload of the first two is in flight.
        val live = server.db.table("locations")
        lateinit var upload: Thread
        // Holding the table's monitor blocks the server's write to it, keeping the first upload in
        // flight until this block ends.
        synchronized(live) {
            upload = thread { runBlocking { LocationSessionManager.forceUpload(app) } }
            waitFor("the first batch on the server") { saved() == 2 }
            runBlocking { LocationSessionManager.addLocation(app, point(2)) }.getOrThrow()
        }
        // Joined only after the lock is released, since the upload cannot finish before that.
        upload.join()

        // Only the point added during the upload stays buffered; it was not dropped along with the
        // first batch.
        assertEquals(1, LocationSessionManager.getBufferedLocationCount())
        runBlocking { LocationSessionManager.forceUpload(app) }
        // A second forced upload sends it, giving three saved points.
        assertEquals(3, saved())
    }
}
