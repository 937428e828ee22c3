package eu.velvira.tracking

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import eu.velvira.TestServer
import eu.velvira.auth.AuthManager
import eu.velvira.data.RideSession
import eu.velvira.database.RideDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class RideTrackingServiceTest {
    private val server = TestServer.server
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = RideDatabase.getDatabase(app)
    private lateinit var service: RideTrackingService

    @Before
    fun setUp() {
        thread { db.clearAllTables() }.join()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        service = Robolectric.buildService(RideTrackingService::class.java).create().get()
    }

    private fun command(action: String) = service.onStartCommand(Intent(action), 0, 1)

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun session(): RideSession = runBlocking { db.rideSessionDao().getActiveSession() ?: db.rideSessionDao().getAllCompletedSessions().first() }

    /** A fix every 30 s going north in steps of 0.003 degrees (about 334 m), at [speed] m/s. */
    private fun feed(index: Int, speed: Float = 10f) {
        val points = runBlocking { db.trackPointDao().getTrackPointCount(session().id) }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.0 + 0.003 * index
            longitude = 9.0
            time = 1_000_000L + 30_000L * index
            elapsedRealtimeNanos = time * 1_000_000
            this.speed = speed
            altitude = 100.0 + index
        })
        waitFor("fix $index") { runBlocking { db.trackPointDao().getTrackPointCount(session().id) } == points + 1 }
    }

    @Test
    fun recordsARideWithAPauseAndUploadsItWhenSignedIn() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AuthManager.initialize(app)
        AuthManager.register("Rider", "rider${System.nanoTime()}@example.org", "throttle2024").getOrThrow()

        val started = System.currentTimeMillis()
        service.onStartCommand(Intent(RideTrackingService.ACTION_START_RIDE).putExtra(RideTrackingService.EXTRA_RIDE_NAME, "Lake loop"), 0, 1)
        waitFor("recording") { service.trackingState.value is TrackingState.Recording }
        (0..3).forEach { feed(it) }
        command(RideTrackingService.ACTION_PAUSE_RIDE)
        waitFor("paused") { service.trackingState.value is TrackingState.Paused }
        val pausedAt = System.currentTimeMillis()
        Thread.sleep(300)
        val resumedAt = System.currentTimeMillis()
        command(RideTrackingService.ACTION_RESUME_RIDE)
        waitFor("resumed") { service.trackingState.value is TrackingState.Recording }
        (5..6).forEach { feed(it) }
        command(RideTrackingService.ACTION_STOP_RIDE)
        waitFor("completed") { service.trackingState.value is TrackingState.Completed }
        val stopped = System.currentTimeMillis()

        val ride = session()
        assertEquals("Lake loop", ride.name)
        assertEquals(6, db.trackPointDao().getTrackPoints(ride.id).size)
        // 6 steps of 0.003 degrees of latitude (the jump over the pause included): 6 x 333.6 m
        assertEquals(2001.5, ride.distanceMeters, 1.0)
        assertEquals(36f, ride.maxSpeed, 0.01f)
        assertTrue(ride.durationMs in 0..(stopped - started) - (resumedAt - pausedAt))
        assertEquals(6, ride.elevationGainM)

        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("track_sync_${ride.id}").get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        waitFor("upload") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state == WorkInfo.State.SUCCEEDED }
        val uploaded = server.db.table("tracks").get(session().backendTrackId)
        assertEquals("Lake loop", uploaded.get("name").asString)
        assertEquals(6, uploaded.getAsJsonArray("points").size())
        assertEquals(2.0015, uploaded.get("distance_km").asDouble, 0.001)
        assertTrue(session().isSynced)
    }
}
