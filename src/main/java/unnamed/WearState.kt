package unnamed

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationCompat
import androidx.wear.ambient.AmbientLifecycleObserver
import eu.velvira.R
import eu.velvira.wear.CrashOkReceiver
import eu.velvira.wear.LivenessReceiver
import eu.velvira.wear.MainActivity
import eu.velvira.wear.PhoneLink
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation

/** What the phone relays to the watch: the intercom link, the group and its riders, the kit's battery and link level. */
class RelayState(
    @JvmField val linked: Boolean,
    @JvmField val group: String?,
    @JvmField val peers: List<Peer>?,
    @JvmField val battery: Int?,
    @JvmField val level: Int?,
    @JvmField val name: String? = null,
)

class Peer(@JvmField val name: String, @JvmField val online: Boolean = true)

class PeerSummary(@JvmField val extra: Int, @JvmField val peers: List<*>)

/** The watch's link state; the kit tile relies on this order (NO_GROUP and GROUP are 3 and 4). */
enum class LinkState {
    WAITING, PHONE_AWAY, NOT_LINKED, NO_GROUP, GROUP;

    companion object {
        /** No data, phone explicitly away (null counts as connected), not linked, no group. */
        @JvmStatic
        fun of(data: RelayState?, phoneConnected: Boolean?) = when {
            data == null -> WAITING
            phoneConnected == false -> PHONE_AWAY
            !data.linked -> NOT_LINKED
            data.group == null -> NO_GROUP
            else -> GROUP
        }
    }
}

object AppState {
    /** The phone's last report; null until one arrives. */
    @JvmField val relay: MutableState<RelayState?> = mutableStateOf(null)
    /** Whether the phone is in reach; null while unknown. */
    @JvmField val phoneConnected: MutableState<Boolean?> = mutableStateOf(null)
    @JvmField val tracker = ActivityTracker()
    @JvmField val liveness = Liveness()
}

/** The watch activity now on screen. */
class ActivityTracker {
    @JvmField var current: WeakReference<Activity>? = null
    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }
}

/** The periodic probe of the phone's reach, run by LivenessReceiver. */
class Liveness {
    @JvmField val enabled: MutableState<Boolean?> = mutableStateOf(null)

    fun start(context: Context) {
        enabled.value = true
        val probe = PendingIntent.getBroadcast(context, 0, Intent("eu.velvira.wear.action.LIVENESS_PROBE")
            .setClass(context, LivenessReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        context.getSystemService(AlarmManager::class.java)!!.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, probe)
    }
}

/** Messages from the watch to the phone over the Wear data layer. */
object WearMessenger {
    /** Sends [data] (none when [defaults] has bit 4) under [path]; [callback] learns whether the phone got it. */
    @JvmStatic
    fun send(context: Context, path: String, data: ByteArray?, callback: ((Boolean) -> Unit)?, defaults: Int) {
        val sent = PhoneLink.send(path, if (defaults and 4 != 0 || data == null) ByteArray(0) else data)
        callback?.invoke(sent)
    }

    @JvmStatic fun phoneReachable(context: Context): Boolean = PhoneLink.isReachable()
}

/** Tells the rider whether the phone got the message. */
class ContextCallback(private val context: Context, kind: Byte) : (Boolean) -> Unit {
    override fun invoke(sent: Boolean) {
        Toast.makeText(context, if (sent) R.string.crash_ok_sent else R.string.phone_unreachable, Toast.LENGTH_SHORT).show()
    }
}

/** Each time the watch app comes to the front: is the phone in reach? */
class StartJob(private val activity: MainActivity, continuation: Continuation<*>?, kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppState.phoneConnected.value = WearMessenger.phoneReachable(activity)
    }
}

/** Once the watch app is created: the phone's reach is probed from then on. */
class ActivityJob(private val activity: MainActivity, continuation: Continuation<*>?, kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppState.liveness.start(activity.applicationContext)
    }
}

/** One liveness probe: records the phone's reach, refreshes the complications and ends the broadcast. */
class LivenessProbeTask(private val context: Context, private val pending: BroadcastReceiver.PendingResult?,
        continuation: Continuation<*>?, kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            AppState.phoneConnected.value = WearMessenger.phoneReachable(context)
            AppUtils.requestAllUpdates(context)
        } finally {
            pending?.finish()
        }
    }
}

/** Keeps the ambient mode of the watch activity in its flag state. */
class ActivityInitializer(private val activity: MainActivity, kind: Byte) : () -> AmbientLifecycleObserver {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = AmbientLifecycleObserver(activity, object : AmbientLifecycleObserver.AmbientLifecycleCallback {
        override fun onEnterAmbient(ambientDetails: AmbientLifecycleObserver.AmbientDetails) {
            (activity.flagState as MutableState<Any?>).value = true
        }

        override fun onExitAmbient() {
            (activity.flagState as MutableState<Any?>).value = false
        }
    })
}

class ActivityCallback(private val activity: MainActivity, kind: Byte) : ActivityResultCallback<Map<String, @JvmSuppressWildcards Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        Log.d("MotocommWatch", "permissions: $result")
    }
}

object DebugFlags {
    @JvmField var fixturesRegistered = false
}

/** Debug builds: puts the watch in a state by broadcast (adb shell am broadcast -a eu.velvira.wear.debug.ACTION). */
class DebugFixtureReceiver(private val context: Context) : BroadcastReceiver() {
    private var saved: RelayState? = null

    override fun onReceive(c: Context, intent: Intent) {
        when (intent.action?.substringAfterLast('.')) {
            "GROUP_FIXTURE", "TEMP_FIXTURE" -> {
                if (intent.action!!.endsWith("TEMP_FIXTURE") && saved == null) saved = AppState.relay.value
                AppState.relay.value = RelayState(true, intent.getStringExtra("group"),
                    intent.getStringArrayExtra("peers")?.map { Peer(it) },
                    intent.getIntExtra("battery", -1).takeIf { it >= 0 }, intent.getIntExtra("level", -1).takeIf { it >= 0 })
            }
            "TEMP_FIXTURE_CLEAR" -> AppState.relay.value = saved.also { saved = null }
            "CRASH_FIXTURE" -> {
                val manager = context.getSystemService(NotificationManager::class.java)!!
                manager.createNotificationChannel(NotificationChannel("crash", context.getString(R.string.crash_alert), NotificationManager.IMPORTANCE_HIGH))
                val ok = PendingIntent.getBroadcast(context, 0, Intent("eu.velvira.wear.action.CRASH_OK")
                    .setClass(context, CrashOkReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
                manager.notify(1, NotificationCompat.Builder(context, "crash").setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.crash_alert)).addAction(0, context.getString(R.string.crash_ok), ok).build())
            }
            "PROBE_NOW" -> context.sendBroadcast(Intent("eu.velvira.wear.action.LIVENESS_PROBE").setClass(context, LivenessReceiver::class.java))
            "MUTE_PHONE" -> AppState.phoneConnected.value = false
        }
    }
}

/** The watch activity's configuration: the app's locale, and the system's night mode as its theme. */
object ContextConfig {
    @JvmStatic fun wrap(base: Context): Context = LocaleWrapper.wrap(base)
    @JvmStatic fun currentTheme(context: Context): String =
        if (context.resources.configuration.isNightModeActive) "dark" else "light"
}
