package eu.velvira.safety

import androidx.test.ext.junit.runners.AndroidJUnit4
import eu.velvira.safety.crash.CrashCountdownActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import unnamed.CountdownViewModel

@RunWith(AndroidJUnit4::class)
class CrashCountdownTest {
    @Test
    fun countsDownAndImOkClosesItWithoutSending() {
        val activity = Robolectric.buildActivity(CrashCountdownActivity::class.java).setup().get()
        val tree = ComposeTree(activity)
        assertTrue(tree.texts().contains("30"))
        tree.idle(2_000)
        assertTrue(tree.texts().contains("28"))
        assertFalse(activity.isFinishing)

        tree.press("I'm OK")
        assertTrue(activity.isFinishing)
        tree.idle(60_000) // the countdown stopped at 28, so it never reaches the SOS at 0
        // The count is read from the activity's view model after another 60 s of looper time and
        // is still 28.
        assertEquals(28, (activity.viewModel.value as CountdownViewModel).secondsLeft.value)
    }
}
