package eu.velvira.safety

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Reads the Compose semantics tree of a window (an activity's or a dialog's) and presses its nodes with MotionEvents. */
internal class ComposeTree(private val window: () -> View) {
    constructor(activity: Activity) : this({ activity.window.decorView })

    private val root: ViewRootForTest get() = find(window())!!

    private fun find(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun nodes(merged: Boolean): List<SemanticsNode> = buildList {
        fun walk(n: SemanticsNode) { add(n); n.children.forEach(::walk) }
        walk(if (merged) root.semanticsOwner.rootSemanticsNode else root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text and content description on the screen. */
    fun texts(): List<String> { idle(); root.measureAndLayoutForTest(); return nodes(false).flatMap { it.texts() } }

    private fun node(text: String) = nodes(true).first { n -> text in n.texts() }

    /** Presses the node showing [text] (merged: the button around it), holds it [holdMs], releases it. */
    fun press(text: String, holdMs: Long = 50) {
        idle()
        root.measureAndLayoutForTest() // bounds of what was composed since the last frame
        val c = node(text).boundsInWindow.center
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) = root.view.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, c.x, c.y, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
        send(MotionEvent.ACTION_DOWN)
        idle(holdMs)
        send(MotionEvent.ACTION_UP)
        idle()
    }

    /** Types [text] into the text field labelled [label]. */
    fun type(label: String, text: String) {
        idle()
        nodes(true).first { n -> n.texts().contains(label) && SemanticsActions.SetText in n.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs [ms] of the main looper's clock, then gives work begun on other threads a second of real time to end. */
    fun settle(ms: Long) {
        idle(ms)
        Thread.sleep(1_000)
        idle()
    }

    /** Waits up to 20 s for a text on the screen to contain [text] (or, with [present] false, for none to). */
    fun see(text: String, present: Boolean = true) {
        val end = System.currentTimeMillis() + 20_000
        while (texts().any { it.contains(text) } != present && System.currentTimeMillis() < end) { Thread.sleep(20); idle(20) }
        assertEquals("$text on ${texts()}", present, texts().any { it.contains(text) })
    }

    /** Runs the main looper until [done] holds, for work that other threads (I/O, the server) finish. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; screen: ${texts()}" }
            idle()
            Thread.sleep(10)
        }
    }
}
