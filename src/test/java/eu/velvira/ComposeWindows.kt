/*
 * Test helper that inspects Compose UI across every window Robolectric holds, dialogs included. It
 * walks each root view for Compose roots and gathers their unmerged semantics nodes. It finds
 * nodes by text, editable text or content description. The wait helpers poll by alternating a
 * looper idle with a short real sleep. Click and type first wait for the text, then climb to the
 * nearest ancestor that carries the needed action.
 */
package eu.velvira

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Reads the Compose semantics of every window (dialogs included) and acts on its nodes. */
object ComposeWindows {
    /**
     * Runs main-looper tasks due within the next 50 ms of the looper's clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Depth-first search: a view that is a Compose root is listed, and its children are searched
     * as well.
     */
    private fun roots(view: View): List<RootForTest> =
        (if (view is RootForTest) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The argument false requests the unmerged tree, so a button's label is its own node. That is
     * why click climbs parents to find the action.
     */
    fun nodes(): List<SemanticsNode> = WindowManagerGlobal.getInstance().let { g ->
        g.viewRootNames.flatMap { roots(g.getRootView(it)) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
    }

    fun texts(): List<String> = nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /**
     * Text and editable text must match exactly. A content description matches when any of its
     * entries equals the text.
     */
    fun find(text: String): SemanticsNode? = nodes().firstOrNull { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            n.config.getOrNull(SemanticsProperties.EditableText)?.text == text ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
    }

    /** Waits up to [seconds] for [text] while the main looper and background work run. */
    fun waitFor(text: String, seconds: Long = 15): SemanticsNode {
        // The deadline uses wall-clock time, while the sleeps let background threads make progress
        // between idles.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            idle()
            find(text)?.let { return it }
            Thread.sleep(20)
        }
        // The failure message lists every text currently shown, to help diagnose the miss.
        error("\"$text\" not shown; shown: ${texts()}")
    }

    /** Waits up to [seconds] for [text] to leave the screen. */
    fun waitGone(text: String, seconds: Long = 15) {
        val end = System.currentTimeMillis() + seconds * 1000
        // The deadline is checked before each sleep, so a text that stays past the timeout fails
        // on the next pass.
        while (find(text) != null) {
            check(System.currentTimeMillis() < end) { "\"$text\" still shown; shown: ${texts()}" }
            Thread.sleep(20)
            idle()
        }
    }

    /** Clicks the nearest clickable node holding [text]. */
    fun click(text: String) {
        var node: SemanticsNode? = waitFor(text)
        // Climbs to the first ancestor that has a click action; reaching the root without one
        // leaves node null.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, value: String) {
        var node: SemanticsNode? = waitFor(label)
        // Climbs to the first ancestor that accepts SetText, usually the text field that owns the
        // label node.
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        checkNotNull(node) { "\"$label\" is no text field" }.config[SemanticsActions.SetText].action!!.invoke(
            androidx.compose.ui.text.AnnotatedString(value))
        idle()
    }
}
