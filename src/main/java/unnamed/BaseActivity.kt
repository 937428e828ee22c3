package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.Lifecycle
import java.util.concurrent.atomic.AtomicInteger

/** Base of the app's activities: a ComponentActivity with its result registry, request counter and lifecycle at hand. */
open class BaseActivity : ComponentActivity() {
    @JvmField val resultRegistry: ActivityResultRegistry = activityResultRegistry
    @JvmField val nextRequestCode = AtomicInteger()
    @JvmField val lifecycleRegistry: Lifecycle = lifecycle
}
