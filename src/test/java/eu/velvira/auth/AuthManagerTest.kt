/*
 * Exercises AuthManager, SecureTokenStorage, SyncManager and BiometricAuthHelper against the
 * in-process server from TestServer. AuthManager is a shared singleton, so setUp initializes it
 * before each test. Each test instance uses its own email, which lets all tests share one server.
 * Token tests sign their own JWTs with the server's key, and failNext makes the server fail a set
 * number of auth calls to test retries.
 */
package eu.velvira.auth

import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import eu.velvira.TestServer
import eu.velvira.api.ApiClient
import eu.velvira.api.ReportHazardApiRequest
import eu.velvira.database.RideDatabase
import eu.velvira.managers.FuelLogManager
import eu.velvira.managers.SyncManager
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    /**
     * Read first, so the API base URL points at this server before any ApiClient is built.
     */
    private val server = TestServer.server
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * nanoTime makes each test's address new to the shared server.
     */
    private val email = "rider${System.nanoTime()}@example.org"

    @Before
    fun setUp() = AuthManager.initialize(context)

    @Test
    fun registerLoginRestoreAndLogout() = runBlocking {
        val registered = AuthManager.register("Road Rider", email, "throttle2024").getOrThrow()
        AuthManager.enableRememberMe(email)
        AuthManager.logout()
        assertFalse(AuthManager.isLoggedIn.value)
        // Remember-me keeps the email through logout.
        assertEquals(email, AuthManager.getSavedEmail())

        assertEquals(registered.id, AuthManager.login(email, "throttle2024").getOrThrow().id)
        // Initializing again reads the stored token back, as a fresh app start would.
        AuthManager.initialize(context) // the app starts again with the stored token
        assertTrue(AuthManager.isLoggedIn.value)
        assertEquals("Road Rider", AuthManager.currentUser.value?.displayName)
        assertEquals(email, ApiClient(context).api.getCurrentUser().user.email)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3") // as a device has
        // A new account has no motorcycles, so the full sync reports 0 of them.
        assertEquals(0, SyncManager.fullSync(context).getOrThrow().entitiesSynced["motorcycles"])
    }

    @Test
    fun syncStoresTheRidersHazardsAndFuelLogs() = runBlocking {
        AuthManager.register("Rider", email, "throttle2024").getOrThrow()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val api = ApiClient(context).api
        val db = RideDatabase.getDatabase(context)
        // Made through the API directly, so it can reach the local database only by syncing.
        val pothole = api.reportHazardApi(ReportHazardApiRequest(48.2082, 16.3738, "pothole", "high", "Pothole")).hazardId!!
        val fuel = FuelLogManager.addFuelLog(context, liters = 12.5, pricePerLiter = 1.8).getOrThrow()
        SyncManager.fullSync(context).getOrThrow()
        assertEquals("pothole", db.hazardDao().getHazardById(pothole)?.type)
        // 12.5 litres at 1.8 each is 22.5; the tolerance absorbs floating-point error.
        assertEquals(22.5, db.fuelLogDao().getFuelLog(fuel)!!.totalCost, 1e-9)

        val debris = api.reportHazardApi(ReportHazardApiRequest(48.2100, 16.3800, "debris", "low", "Debris")).hazardId!!
        SyncManager.deltaSync(context).getOrThrow() // only what came since the full sync
        assertEquals("debris", db.hazardDao().getHazardById(debris)?.type)
    }

    @Test
    fun refusedSignInsStaySignedOut() = runBlocking {
        AuthManager.register("Rider", email, "throttle2024").getOrThrow()
        AuthManager.logout()
        assertEquals("Invalid credentials. Please check your email and password.",
            AuthManager.login(email, "wrong-password1").exceptionOrNull()?.message)
        // The refused login leaves the rider signed out.
        assertFalse(AuthManager.isLoggedIn.value)
        assertEquals("An account with this email already exists",
            AuthManager.register("Rider", email, "throttle2024").exceptionOrNull()?.message)
        // "b$email" is a new address, so only the password rule can refuse it: "short1" has six
        // characters, fewer than ten.
        assertEquals("Password must be at least 10 characters with letters and numbers",
            AuthManager.register("Rider", "b$email", "short1").exceptionOrNull()?.message)
        assertFalse(AuthManager.isLoggedIn.value)
    }

    @Test
    fun expiredOrBadlySignedTokensAreRejected() = runBlocking {
        val token = AuthManager.register("Rider", email, "throttle2024").getOrThrow().authToken!!
        val storage = SecureTokenStorage(context)
        val later = Instant.now().plusSeconds(3600).toString()
        val parts = token.split(".")
        // Replaces the payload's last two characters with "x0" but keeps the old signature, so the
        // token no longer verifies.
        val forged = parts[0] + "." + parts[1].dropLast(2) + "x0." + parts[2]
        assertFalse(storage.saveToken(forged, later))
        // Signed with the server's own key but with exp set to second 1 after the epoch, so expiry
        // alone refuses it.
        val expired = server.jwt.sign(JsonObject().apply { addProperty("user_id", 1); addProperty("exp", 1) })
        // A local expiry an hour ahead does not rescue either token.
        assertFalse(storage.saveToken(expired, later))

        // The save accepts a valid token with a local expiry one second past; initialize then
        // drops the session and clears the token.
        assertTrue(storage.saveToken(token, Instant.now().minusSeconds(1).toString()))
        AuthManager.initialize(context) // past the app's 24 hours: the session is not restored
        assertFalse(AuthManager.isLoggedIn.value)
        assertNull(storage.getToken())
    }

    @Test
    fun expiredSessionKeepsRememberMeAndBiometric() = runBlocking {
        val token = AuthManager.register("Rider", email, "throttle2024").getOrThrow().authToken!!
        AuthManager.enableRememberMe(email)
        AuthManager.enableBiometric()
        assertTrue(SecureTokenStorage(context).saveToken(token, Instant.now().minusSeconds(1).toString()))
        AuthManager.initialize(context) // past the app's 24 hours: signed out, as after logout
        assertFalse(AuthManager.isLoggedIn.value)
        assertEquals(email, AuthManager.getSavedEmail())
        assertTrue(AuthManager.isBiometricEnabled())
    }

    @Test
    fun biometricPasswordStaysOutOfThePreferences() = runBlocking {
        AuthManager.register("Rider", email, "throttle2024").getOrThrow()
        AuthManager.enableBiometric(email, "throttle2024")
        AuthManager.logout()
        assertEquals("throttle2024", AuthManager.getSavedPassword()) // the login screen's password, as before
        val stored = context.getSharedPreferences("velvira_auth", Context.MODE_PRIVATE).all
        // No stored preference value may equal the plain password; the message lists the stored
        // map if one does.
        assertFalse(stored.toString(), stored.values.contains("throttle2024"))
    }

    @Test
    fun anUnrecognizedFingerprintLeavesThePromptOpen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outcomes = mutableListOf<String>()
        BiometricAuthHelper(activity).authenticate(activity, onSuccess = { outcomes += "signed in" }, onError = { outcomes += it })
        shadowOf(Looper.getMainLooper()).idle()
        // Each idle runs the prompt's posted callbacks. The failed attempt calls neither onSuccess
        // nor onError, so only the later success is recorded.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("signed in"), outcomes)
    }

    @Test
    fun serverErrorsAreRetried() = runBlocking {
        AuthManager.register("Rider", email, "throttle2024").getOrThrow()
        // Two failures in a row are absorbed by retrying; three outlast the retries and surface
        // the 500 as the message.
        server.failNext("auth", 2)
        assertTrue(AuthManager.login(email, "throttle2024").isSuccess)
        server.failNext("auth", 3)
        assertEquals("Server error (500): Internal server error", AuthManager.login(email, "throttle2024").exceptionOrNull()?.message)
    }
}
