package unnamed

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.velvira.safety.crash.CrashAlertActionReceiver
import eu.velvira.safety.crash.CrashCountdownActivity
import eu.velvira.ui.theme.VelviraTheme

/**
 * The crash countdown screen, as the activity hands it to setContent. "I'm OK" goes through
 * [CrashAlertActionReceiver], the same way as any other alert action.
 */
class CountdownContent(private val activity: CrashCountdownActivity, role: Byte) : (Composer, Int) -> Unit {
    private val content: @Composable () -> Unit = { CountdownScreen(activity) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as (Composer, Int) -> Unit)(composer, changed)
}

@Composable
private fun CountdownScreen(activity: CrashCountdownActivity) {
    // activity.viewModel must hold a CountdownViewModel; otherwise the cast throws during
    // composition.
    val viewModel = activity.viewModel.value as CountdownViewModel
    val seconds by viewModel.secondsLeft.collectAsState()
    val closed by viewModel.closed.collectAsState()
    // The effect starts on the first composition where closed is true and finishes the activity
    // once.
    if (closed) LaunchedEffect(Unit) { activity.finish() }
    VelviraTheme {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.error) {
            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.SpaceEvenly) {
                Text("Crash detected", style = MaterialTheme.typography.headlineMedium)
                Text("$seconds", style = MaterialTheme.typography.displayLarge)
                Text("SOS to your emergency contacts in $seconds s")
                // setClass makes the intent explicit, so only CrashAlertActionReceiver gets the
                // action. The screen closes only when the model's closed flag turns true.
                Button(onClick = {
                    activity.sendBroadcast(Intent("eu.velvira.crash.IM_OK").setClass(activity, CrashAlertActionReceiver::class.java))
                }) { Text("I'm OK") }
            }
        }
    }
}
