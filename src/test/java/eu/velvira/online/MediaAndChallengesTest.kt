/*
 * Drives the media gallery, challenges, achievement detail, rankings and activity feed through the
 * navigation graph, against the test server. A single activity and its ComposeTree serve each
 * test. open swaps in a fresh navigation graph at a route, and route reads the current destination
 * pattern. Some data is prepared through the API and managers directly, then checked on screen or
 * through API status codes.
 */
package eu.velvira.online

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import eu.velvira.TestServer
import eu.velvira.api.ApiClient
import eu.velvira.api.LikeVideoRequest
import eu.velvira.auth.AuthManager
import eu.velvira.managers.AchievementsManager
import eu.velvira.managers.ForumManager
import eu.velvira.mainAppNavGraph
import eu.velvira.safety.ComposeTree
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import retrofit2.HttpException

/** The media routes, challenges, achievement detail, ranking and activity feed, through the graph against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as OnlineTest
class MediaAndChallengesTest {
    private val server = TestServer.server
    /**
     * Built once per test instance and reused by every open call within that test.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val tree = ComposeTree(activity)
    private val tag = System.nanoTime()
    private var nav: NavHostController? = null

    /**
     * The email lowercases the name, so the login below uses "bea…" for the user registered as
     * Bea; the new user's id is returned.
     */
    private fun user(name: String): String = runBlocking {
        AuthManager.initialize(activity.applicationContext)
        AuthManager.register(name, "${name.lowercase()}$tag@example.org", "throttle2024").getOrThrow().id
    }

    /**
     * Clearing the content and idling first discards the previous graph, so the new NavHost starts
     * with no saved back stack.
     */
    private fun open(route: String) = activity.apply { setContent {}; tree.idle() }.setContent { // a new graph, not the last one's state
        nav = rememberNavController()
        NavHost(nav!!, route) { mainAppNavGraph(nav!!, false, {}, false, {}) }
    }

    /**
     * Returns the destination's pattern, such as "photo_viewer/{id}", not the filled-in path.
     */
    private fun route() = nav!!.currentBackStackEntry!!.destination.route

    /** Ends with no screen and no frame pending: a frame asked for and never delivered leaves later tests in this sandbox with none. */
    @After
    fun noScreen() {
        activity.setContent {}
        tree.idle(2_000)
    }

    /**
     * A depth-first search of the view tree for the first VideoView.
     */
    private fun videoView(v: View): VideoView? = v as? VideoView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { videoView(g.getChildAt(it)) } }

    @Test
    fun aPhotoUploadedShownAndDeletedAndAVideoLikedAndPlayed() = runBlocking {
        user("Bea"); user("Ann")
        open("media_gallery")
        tree.see("No photos or videos yet")
        tree.press("Upload")
        tree.press("Choose Photo")
        // Tapping Choose Photo starts a picker for a result; it is captured here and answered
        // below with a file URI.
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Encodes a 4 × 4 bitmap as PNG bytes, whose length the uploaded photo's fileSize must
        // match.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.fromFile(java.io.File(activity.cacheDir, "picked.png").apply { writeBytes(png) })
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        tree.until { route() == "media_gallery" }
        tree.see("Photo")
        tree.press("Photo")
        assertEquals("photo_viewer/{id}", route())
        // The photo is found through the API by the id in the viewer's navigation arguments.
        val photo = ApiClient(activity).api.getPhotos().photos.single { it.id == nav!!.currentBackStackEntry!!.arguments!!.getString("id") }
        assertEquals(png.size.toLong(), photo.fileSize)
        tree.press("Delete")
        tree.see("No photos or videos yet")

        val api = ApiClient(activity).api
        // A 64-byte "video" is uploaded straight through the API, and the gallery is opened again
        // so it lists the upload.
        val video = api.uploadMedia(MultipartBody.Part.createFormData("file", "ride.mp4", ByteArray(64).toRequestBody()), "video".toRequestBody()).media!!
        open("media_gallery")
        tree.see("0 likes")
        tree.press("Video")
        assertEquals("video_player/{id}", route())
        tree.see("0 likes")
        tree.until { videoView(activity.window.decorView) != null }
        // The player must load the URL returned by the upload.
        assertEquals(video.url, shadowOf(videoView(activity.window.decorView)).videoURIString)
        tree.press("Like")
        tree.see("1 likes")
        tree.see("Liked")
        // A second like from the same user is rejected with 400.
        assertEquals(400, runCatching { api.likeVideo(LikeVideoRequest(video.id)) }.exceptionOrNull().let { (it as HttpException).code() })
        AuthManager.login("bea$tag@example.org", "throttle2024").getOrThrow()
        // After logging in as Bea, deleting Ann's video is refused with 403.
        assertEquals(403, runCatching { api.deleteMedia(video.id) }.exceptionOrNull().let { (it as HttpException).code() })
    }

    @Test
    fun challengesAchievementDetailRankingAndTheFeed() = runBlocking {
        user("Ann")
        val forum = ForumManager(activity)
        // Creating the first thread is what checkUnlocks reports as the Storyteller unlock.
        forum.createThread(forum.loadCategories().getOrThrow().first().id, "Hello", "First post").getOrThrow()
        assertEquals("Storyteller", AchievementsManager(activity).checkUnlocks().getOrThrow()!!.title)
        open("challenges")
        tree.see("Road Guardian")
        tree.see("0 / 5 • 25 points")
        // The unlocked Storyteller achievement must not be listed among the challenges.
        assertTrue(tree.texts().none { it == "Storyteller" })
        tree.press("Road Guardian")
        assertEquals("achievement_detail/{id}", route())
        tree.see("Progress: 0 of 5")
        tree.see("Report 5 hazards")

        open("rankings")
        tree.see("My Ranking")
        tree.press("My Ranking")
        assertEquals("leaderboard_detail", route())
        tree.see("global rank by distance")
        // The new user has ridden nothing, so the distance shows as 0.0 km.
        tree.see("0.0 km")

        open("activity_feed")
        tree.see("Ann started a thread: Hello")
        tree.see("Ann unlocked: Storyteller")
    }
}
