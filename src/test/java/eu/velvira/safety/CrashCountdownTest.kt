package eu.velvira.safety

import androidx.test.ext.junit.runners.AndroidJUnit4
import eu.velvira.safety.crash.CrashCountdownActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class CrashCountdownTest {
    @Test
    fun countsDownAndImOkClosesIt() {
        val activity = Robolectric.buildActivity(CrashCountdownActivity::class.java).setup().get()
        val tree = ComposeTree(activity)
        assertTrue(tree.texts().contains("30"))
        tree.idle(2_000)
        assertTrue(tree.texts().contains("28"))
        assertFalse(activity.isFinishing)

        tree.press("I'm OK")
        assertTrue(activity.isFinishing)
    }
}
