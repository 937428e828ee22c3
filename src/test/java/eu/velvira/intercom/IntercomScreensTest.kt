/*
 * Hosts an intercom session from the intercom_home route and checks the intents that reach
 * IntercomService. While the waiting screen shows, a start-host intent carries the typed session
 * name as its group id. Leaving the screen ends with a stop intent.
 */
package eu.velvira.intercom

import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import eu.velvira.ComposeWindows
import eu.velvira.MainActivity
import eu.velvira.Screen
import eu.velvira.data.SessionConfig
import eu.velvira.mainAppNavGraph
import eu.velvira.service.IntercomService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntercomScreensTest {
    @Test
    fun hostingFromIntercomHomeRunsTheServiceWhileTheRideScreenShows() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, Screen.RidesTab.route) { mainAppNavGraph(nav, false, {}, false, {}) }
        }
        ComposeWindows.idle()
        nav.navigate("intercom_home")
        ComposeWindows.type("Session Name", "Sunday loop")
        ComposeWindows.click("Start Session")

        ComposeWindows.waitFor("Waiting for riders…")
        val app = shadowOf(activity.application)
        // nextStartedService hands out each recorded start once, in order, so this takes the host
        // start.
        val start = app.nextStartedService
        assertEquals(IntercomService.ACTION_START_HOST, start.action)
        assertEquals("Sunday loop", start.getParcelableExtra(IntercomService.EXTRA_SESSION_CONFIG, SessionConfig::class.java)!!.groupId)

        nav.popBackStack()
        ComposeWindows.waitFor("Intercom")
        // Takes the remaining starts until null and checks that the last of them is the stop.
        assertEquals(IntercomService.ACTION_STOP, generateSequence { app.nextStartedService }.last().action)
    }
}
