package eu.velvira.safety

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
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
import org.robolectric.Shadows.shadowOf

/** Reads an activity's Compose semantics tree and presses its nodes with MotionEvents. */
internal class ComposeTree(private val activity: Activity) {
    private val root: ViewRootForTest get() = find(activity.window.decorView)!!

    private fun find(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun nodes(merged: Boolean): List<SemanticsNode> = buildList {
        fun walk(n: SemanticsNode) { add(n); n.children.forEach(::walk) }
        walk(if (merged) root.semanticsOwner.rootSemanticsNode else root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(): List<String> { idle(); return nodes(false).flatMap { it.texts() } }

    /** Presses the merged node showing [text] (the button around it), holds it [holdMs], releases it. */
    fun press(text: String, holdMs: Long = 50) {
        idle()
        val node = nodes(true).first { n -> n.texts().any { it == text } }
        val c = node.boundsInWindow.center
        val view = root.view
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) = view.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, c.x, c.y, 0).also { it.source = android.view.InputDevice.SOURCE_TOUCHSCREEN })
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
}
