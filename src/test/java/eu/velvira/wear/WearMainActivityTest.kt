/*
 * Launches MainActivity under Robolectric on a round 240dp watch screen and reads back what it
 * shows. Before the activity is built, PhoneLink is set to a connected phone relaying group Alps,
 * three riders and kit level 85. The window is then drawn into a PNG, and every text in Compose's
 * semantics tree is collected. One test checks the home page's texts. The other passes a page
 * extra and checks that page's texts, with no home title among them.
 */
package eu.velvira.wear

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.Peer
import unnamed.RelayState
import java.io.File

/** The watch app: its home, and a page named by the launch extra. Writes target/screenshots/WearMainActivity*.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch")
class WearMainActivityTest {
    /**
     * Builds, creates, starts and resumes the activity, renders it, and returns the Text strings
     * of all semantics nodes in depth-first order; each call also writes the named PNG.
     */
    private fun show(intent: Intent, png: String): List<String> {
        PhoneLink.connect(true)
        PhoneLink.report(RelayState(true, "Alps", listOf(Peer("Ana"), Peer("Ben"), Peer("Cleo")), 85, 2))
        val activity: Activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs the work still queued on the main thread, so Compose has composed and laid out
        // before the window is drawn and the tree is read.
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The folder comes from the screenshot.dir system property when it is set, else
        // target/screenshots; mkdirs creates any missing parents.
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        File(dir, png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The content view's first child is the Compose host, and its own first child is the root
        // that exposes the semantics owner.
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // Reading the unmerged tree keeps each node's strings separate, and one node may carry
            // several.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::walk)
        }
        walk((compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        return texts
    }

    private fun launch() = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

    @Test
    fun startsOnItsHome() {
        val texts = show(launch(), "WearMainActivity.png")
        // The whole list is the failure message, so a failed run shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Velvira", "Alps", "GROUP", "KIT", "SOS")))
    }

    @Test
    fun pageExtraOpensThatPage() {
        val texts = show(launch().putExtra("eu.velvira.wear.extra.PAGE", "KIT"), "WearMainActivity-KIT.png")
        assertTrue(texts.toString(), texts.containsAll(listOf("Kit", "85%", "Good link")))
        // The missing home title shows the extra opened KIT instead of the home page.
        assertFalse(texts.toString(), "Velvira" in texts)
    }
}
