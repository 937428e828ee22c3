/*
 * Runs a ride session as an Android foreground service. A bound activity calls it through
 * LocalBinder, or start and stop intents reach it through onStartCommand, and each start builds
 * these parts in order: a crypto engine, then a star or mesh network engine, then location and
 * hazard managers, then an audio engine. Microphone packets pass from the audio engine through
 * encryption into the network engine, and received packets pass back through decryption into
 * playback. Control messages from a star engine reach handleControlMessage, which derives rider
 * keys on the host and tracks audio level and mute state for each node. A coroutine loop sends the
 * local level five times a second, and stopIntercom tears everything down behind isInitialized
 * checks.
 */
package eu.velvira.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import eu.velvira.R
import eu.velvira.audio.AudioEngine
import eu.velvira.data.SessionConfig
import eu.velvira.hazard.HazardManager
import eu.velvira.location.LocationSharingManager
import eu.velvira.network.NetworkEngine
import eu.velvira.network.RiderInfo
import eu.velvira.network.crypto.CryptoEngine
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.network.mesh.MeshNetworkEngine
import eu.velvira.network.star.StarNetworkEngine
import eu.velvira.util.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Foreground Service for motorcycle intercom
 */
class IntercomService : Service() {

    /**
     * Intent actions read by onStartCommand; a start action does nothing unless
     * EXTRA_SESSION_CONFIG holds a SessionConfig.
     */
    companion object {
        const val ACTION_START_HOST = "eu.velvira.START_HOST"
        const val ACTION_START_CLIENT = "eu.velvira.START_CLIENT"
        const val ACTION_STOP = "eu.velvira.STOP"

        const val EXTRA_SESSION_CONFIG = "session_config"

        /**
         * One notification id is shared by startForeground and the later notify calls, so the
         * active status replaces the starting notification instead of adding a second one.
         */
        const val NOTIFICATION_ID = 1001
        const val CHANNEL_ID = "motorcycle_intercom_channel"
    }

    // Service components
    private lateinit var audioEngine: AudioEngine
    /**
     * Set by startAsHost or startAsClient; until then every use is guarded by isInitialized, and
     * the concrete engine decides whether sessionConfig and control messages are available.
     */
    private lateinit var networkEngine: NetworkEngine
    private lateinit var _locationManager: LocationSharingManager
    private lateinit var _hazardManager: HazardManager
    private var audioLevelBroadcastJob: Job? = null
    /**
     * The managers are exposed as nullable so a bound component can ask before a session starts
     * without touching an uninitialized lateinit.
     */
    val locationManager: LocationSharingManager?
        get() = if (::_locationManager.isInitialized) _locationManager else null
    val hazardManager: HazardManager?
        get() = if (::_hazardManager.isInitialized) _hazardManager else null

    /**
     * Holds the local key pair; on a client it also holds the session keys derived from the host
     * key, while on the host its public key is sent out and the per-rider engines come from
     * forPeer.
     */
    private lateinit var cryptoEngine: CryptoEngine
    /** The host's session keys: an engine for each rider, by the rider's public key. */
    private val riderCrypto = ConcurrentHashMap<String, CryptoEngine>()
    /**
     * Decides Hello handling: only a host derives keys for a rider's Hello and answers it.
     */
    private var isHost = false

    /** The config a joining rider needs, once the host's network is ready. */
    val sessionConfig: SessionConfig?
        get() = if (::networkEngine.isInitialized) (networkEngine as? StarNetworkEngine)?.sessionConfig else null
    private val binder = LocalBinder()
    /**
     * The SupervisorJob keeps one failed child, such as the network start, from cancelling the
     * audio level loop; stopIntercom cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // Connected riders list
    private val _connectedRiders = MutableStateFlow<List<RiderInfo>>(emptyList())
    /**
     * Read-only view of the rider list reported by the network engine; getRiders merges it with
     * the stored audio levels.
     */
    val connectedRiders: StateFlow<List<RiderInfo>> = _connectedRiders

    // Audio levels for riders (nodeId -> AudioLevelInfo)
    private val riderAudioLevels = ConcurrentHashMap<Int, AudioLevelInfo>()

    /**
     * Last audio state known for one node; lastUpdate is stamped when an instance is built, and
     * copy keeps the old value, so a Mute update does not refresh it.
     */
    data class AudioLevelInfo(
        val level: Float,
        val isSpeaking: Boolean,
        val isMuted: Boolean = false,
        val lastUpdate: Long = System.currentTimeMillis()
    )

    /**
     * Handed to binding components so they can call the service's public methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): IntercomService = this@IntercomService
    }

    override fun onCreate() {
        super.onCreate()
        // The channel has to exist before startForeground posts a notification on it; creating it
        // again under the same id adds no second channel.
        createNotificationChannel()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * Both start actions read the config with the typed getParcelableExtra on API 33 and up and
     * with the deprecated form below that; a missing config skips the start without any log.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START_HOST -> {
                val config = if (android.os.Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra(EXTRA_SESSION_CONFIG, SessionConfig::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<SessionConfig>(EXTRA_SESSION_CONFIG)
                }
                config?.let { startAsHost(it) }
            }
            ACTION_START_CLIENT -> {
                val config = if (android.os.Build.VERSION.SDK_INT >= 33) {
                    intent.getParcelableExtra(EXTRA_SESSION_CONFIG, SessionConfig::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<SessionConfig>(EXTRA_SESSION_CONFIG)
                }
                config?.let { startAsClient(it) }
            }
            ACTION_STOP -> stopIntercom()
        }

        // START_STICKY lets the system recreate the service after it is killed, passing a null
        // intent that matches no branch above, so a recreated service stays idle until it is
        // started again.
        return START_STICKY
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = getString(R.string.notification_channel_desc)
            setShowBadge(false)
        }

        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(channel)
    }

    /**
     * Builds the ongoing status notification. Its End ride action sends ACTION_STOP back to this
     * service through onStartCommand.
     */
    private fun createNotification(status: String): Notification {
        val stopIntent = Intent(this, IntercomService::class.java).apply {
            action = ACTION_STOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and
        // Android requires a mutability flag such as FLAG_IMMUTABLE on recent versions.
        val stopPendingIntent = PendingIntent.getService(
            this,
            0,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(status)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .addAction(
                android.R.drawable.ic_media_pause,
                getString(R.string.end_ride),
                stopPendingIntent
            )
            .build()
    }

    /**
     * Start as host
     */
    fun startAsHost(config: SessionConfig) {
        Logger.i("Starting as host with config: $config")
        // Set first so that any Hello handled from here on is treated as coming from a joining
        // rider.
        isHost = true

        // The service enters the foreground with the microphone type before the audio engine
        // starts, which allows recording while the app is in the background.
        startForeground(
            NOTIFICATION_ID,
            createNotification("Starting ride..."),
            android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        )

        // Initialize crypto engine
        cryptoEngine = CryptoEngine().apply {
            initialize(isHost = true)
        }
        // Keys from an earlier session are dropped, and only Hello messages add new entries, so
        // audio is held back until the first rider says Hello.
        riderCrypto.clear()

        // Create network engine based on mode
        networkEngine = when (config.mode) {
            "STAR" -> StarNetworkEngine(this, config)
            "MESH" -> MeshNetworkEngine(this, config)
            else -> StarNetworkEngine(this, config)
        }

        // Setup callbacks
        networkEngine.onRiderListUpdated = { riders ->
            _connectedRiders.value = riders
            Logger.i("Rider list updated: ${riders.size} riders")
        }

        // Setup control message callback for STAR mode
        networkEngine.let { engine ->
            if (engine is StarNetworkEngine) {
                // Advertises the host's public key as Base64 without line wraps, the same encoding
                // handleControlMessage decodes from riders.
                engine.publicKey = android.util.Base64.encodeToString(cryptoEngine.getPublicKey(), android.util.Base64.NO_WRAP)
                engine.onControlMessageReceived = { message ->
                    handleControlMessage(message)
                }
            }

            // Initialize LocationSharingManager
            _locationManager = LocationSharingManager(this, engine)
            // The managers get the engine before it starts, so location sharing begins before the
            // network is connected.
            _locationManager.startSharing()

            // Initialize HazardManager
            _hazardManager = HazardManager(this, engine)
        }

        // The engine start runs on the scope's Default dispatcher so it does not block
        // onStartCommand on the main thread.
        scope.launch {
            networkEngine.startAsHost()
        }

        // Start audio level broadcasting
        startAudioLevelBroadcast()

        // Start audio engine
        audioEngine = AudioEngine(
            context = this,
            sampleRate = config.codec.sampleRate,
            bitrate = config.codec.bitrate,
            onAudioReady = { packet ->
                try {
                    // Encrypt packet before sending, once with each rider's keys
                    if (riderCrypto.isNotEmpty()) {
                        // Each captured packet is encrypted and sent once for each rider engine.
                        // With three joined riders, one packet produces three sends, each
                        // encrypted with that rider's keys.
                        riderCrypto.values.forEach { crypto ->
                            val encryptedPayload = crypto.encryptAudio(packet.payload)
                            val encryptedPacket = packet.copy(payload = encryptedPayload)
                            networkEngine.sendAudio(encryptedPacket)
                            Logger.d("Audio encrypted and sent (${encryptedPayload.size} bytes)")
                        }
                    } else {
                        // Hold audio back until the session keys are ready
                        Logger.w("Session keys not ready, audio not sent")
                    }
                } catch (e: Exception) {
                    // The catch wraps the whole loop, so a failure for one rider also skips the
                    // remaining riders for that packet.
                    Logger.e("Failed to encrypt audio", e)
                }
            }
        )
        audioEngine.start()

        // Setup audio receiver callback with decryption
        networkEngine.onAudioReceived = { packet ->
            try {
                // Decrypt packet received, with the keys of the rider that sent it
                if (riderCrypto.isNotEmpty()) {
                    // Each rider engine is tried in turn, and the first one that decrypts without
                    // throwing supplies the payload. If none succeeds, firstNotNullOf throws
                    // NoSuchElementException, and the catch below logs it and drops the packet.
                    val decryptedPayload = riderCrypto.values.firstNotNullOf { runCatching { it.decryptAudio(packet.payload) }.getOrNull() }
                    val decryptedPacket = packet.copy(payload = decryptedPayload)
                    audioEngine.enqueueForPlayback(decryptedPacket)
                    Logger.d("Audio decrypted (${decryptedPayload.size} bytes)")
                } else {
                    // Drop audio until the session keys are ready
                    Logger.w("Session keys not ready, audio dropped")
                }
            } catch (e: Exception) {
                Logger.e("Failed to decrypt audio", e)
            }
        }

        // Update notification
        val notification = createNotification(getString(R.string.notification_text_active))
        // Reposting under NOTIFICATION_ID swaps the starting text for the active text.
        val manager = getSystemService(NotificationManager::class.java)
        manager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Start as client (connects to host)
     */
    fun startAsClient(config: SessionConfig) {
        Logger.i("Starting as client with config: $config")

        startForeground(
            NOTIFICATION_ID,
            createNotification("Connecting..."),
            android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        )

        // Initialize crypto engine
        cryptoEngine = CryptoEngine().apply {
            // Because apply is inline, the return in the catch leaves startAsClient itself, so no
            // network or audio engine is built after a bad host key, and cryptoEngine is not
            // reassigned in that case.
            try {
                // Decode host's public key from Base64
                val hostPublicKeyBytes = android.util.Base64.decode(config.crypto.publicKey, android.util.Base64.NO_WRAP)
                // The client derives its session keys from the host key in the config, so
                // encryption can start without waiting for a reply.
                initialize(isHost = false, theirPublicKey = hostPublicKeyBytes)
                Logger.i("Client crypto initialized with host public key")
            } catch (e: Exception) {
                Logger.e("Failed to decode host public key", e)
                // End the session, since audio needs the host key
                stopIntercom()
                return
            }
        }

        // Create network engine based on mode
        networkEngine = when (config.mode) {
            "STAR" -> StarNetworkEngine(this, config)
            "MESH" -> MeshNetworkEngine(this, config)
            else -> StarNetworkEngine(this, config)
        }

        networkEngine.onRiderListUpdated = { riders ->
            _connectedRiders.value = riders
            Logger.i("Rider list updated: ${riders.size} riders")
        }

        // Setup control message callback for STAR mode
        networkEngine.let { engine ->
            if (engine is StarNetworkEngine) {
                // The client advertises its own public key as well, which the host decodes in
                // handleControlMessage to derive the matching rider engine.
                engine.publicKey = android.util.Base64.encodeToString(cryptoEngine.getPublicKey(), android.util.Base64.NO_WRAP)
                engine.onControlMessageReceived = { message ->
                    handleControlMessage(message)
                }
            }

            // Initialize LocationSharingManager
            _locationManager = LocationSharingManager(this, engine)
            _locationManager.startSharing()

            // Initialize HazardManager
            _hazardManager = HazardManager(this, engine)
        }

        scope.launch {
            networkEngine.startAsClient()
        }

        // Start audio level broadcasting
        startAudioLevelBroadcast()

        // Start audio engine
        audioEngine = AudioEngine(
            context = this,
            sampleRate = config.codec.sampleRate,
            bitrate = config.codec.bitrate,
            onAudioReady = { packet ->
                try {
                    // Encrypt packet before sending
                    val crypto = cryptoEngine
                    // Reading the engine into a local once means the check and the encryption use
                    // the same instance.
                    if (crypto.hasSessionKeys()) {
                        val encryptedPayload = crypto.encryptAudio(packet.payload)
                        val encryptedPacket = packet.copy(payload = encryptedPayload)
                        networkEngine.sendAudio(encryptedPacket)
                        Logger.d("Audio encrypted and sent (${encryptedPayload.size} bytes)")
                    } else {
                        // Hold audio back until the session keys are ready
                        Logger.w("Session keys not ready, audio not sent")
                    }
                } catch (e: Exception) {
                    Logger.e("Failed to encrypt audio", e)
                }
            }
        )
        audioEngine.start()

        // Setup audio receiver callback with decryption
        networkEngine.onAudioReceived = { packet ->
            try {
                // Decrypt packet received
                val crypto = cryptoEngine
                // A client holds a single key set, so every received packet is decrypted with it;
                // there is no search through rider engines as on the host.
                if (crypto.hasSessionKeys()) {
                    val decryptedPayload = crypto.decryptAudio(packet.payload)
                    val decryptedPacket = packet.copy(payload = decryptedPayload)
                    audioEngine.enqueueForPlayback(decryptedPacket)
                    Logger.d("Audio decrypted (${decryptedPayload.size} bytes)")
                } else {
                    // Drop audio until the session keys are ready
                    Logger.w("Session keys not ready, audio dropped")
                }
            } catch (e: Exception) {
                Logger.e("Failed to decrypt audio", e)
            }
        }

        // Update notification
        val notification = createNotification(getString(R.string.notification_text_active))
        val manager = getSystemService(NotificationManager::class.java)
        manager?.notify(NOTIFICATION_ID, notification)
    }

    /**
     * Toggle mute state
     */
    fun toggleMute() {
        // Does nothing before a session starts.
        if (::audioEngine.isInitialized) {
            audioEngine.toggleMute()
        }
    }

    /**
     * Get current service metrics
     */
    fun getMetrics(): ServiceMetrics {
        // Before a session starts, every network figure falls back to zero and isActive is false.
        val stats = if (::networkEngine.isInitialized) networkEngine.getStatistics() else null
        val isActive = ::audioEngine.isInitialized
        val isMuted = if (::audioEngine.isInitialized) audioEngine.isMuted else false

        return ServiceMetrics(
            isActive = isActive,
            isMuted = isMuted,
            latencyMs = stats?.latencyMs ?: 0,
            packetLossPercent = stats?.packetLossPercent ?: 0f,
            jitterMs = stats?.jitterMs ?: 0f,
            receiveBitrate = stats?.receiveBitrateKbps ?: 0,
            sendBitrate = stats?.sendBitrateKbps ?: 0
        )
    }

    /**
     * Get connected riders with their audio levels
     */
    fun getRiders(): List<RiderInfo> {
        // Riders with no recorded level show as silent and unmuted with level 0; level entries
        // whose node id is not in the list are ignored here.
        return _connectedRiders.value.map { rider ->
            val audioInfo = riderAudioLevels[rider.nodeId]
            rider.copy(
                isSpeaking = audioInfo?.isSpeaking ?: false,
                audioLevel = audioInfo?.level ?: 0f,
                isMuted = audioInfo?.isMuted ?: false
            )
        }
    }

    /**
     * Start periodic audio level broadcasting
     */
    private fun startAudioLevelBroadcast() {
        // Runs until the scope or this job is cancelled. The isInitialized check lets the loop
        // start before the audio engine exists, as both start methods do.
        audioLevelBroadcastJob = scope.launch {
            while (true) {
                if (::audioEngine.isInitialized && ::networkEngine.isInitialized) {
                    // Broadcast local audio level
                    val level = audioEngine.currentAudioLevel
                    val isSpeaking = audioEngine.isSpeaking

                    // Send as AudioLevel control message
                    val audioLevelMsg = ControlMessage.AudioLevel(
                        nodeId = System.identityHashCode(this@IntercomService),
                        level = level,
                        isSpeaking = isSpeaking
                    )
                    // The identity hash of this service object serves as the local node id, the
                    // same value the host puts in its Hello.
                    networkEngine.sendControl(audioLevelMsg)

                    // Update local UI state immediately (for self level display)
                    val isMuted = audioEngine.isMuted
                    // The local node is stored under that id as well, so getRiders can show its
                    // level if the rider list carries the same id.
                    riderAudioLevels[audioLevelMsg.nodeId] = AudioLevelInfo(level, isSpeaking, isMuted)
                }

                // A 200 ms pause gives five level updates per second.
                delay(200L)
            }
        }
        Logger.i("Audio level broadcasting started")
    }

    /**
     * Handle incoming control messages from remote nodes
     */
    fun handleControlMessage(message: ControlMessage) {
        when (message) {
            is ControlMessage.Hello -> if (isHost) {
                // The host derives session keys with each joining rider's key, and answers every
                // Hello with its own so that the riders list the host as well.
                riderCrypto.getOrPut(message.publicKey) {
                    // getOrPut is keyed by the Base64 key, so a repeated Hello from the same rider
                    // keeps the existing engine, although the host still answers it.
                    cryptoEngine.forPeer(isHost = true, theirPublicKey = android.util.Base64.decode(message.publicKey, android.util.Base64.NO_WRAP))
                }
                val nodeId = System.identityHashCode(this)
                // nodeId % 1000 gives a short name; for example, an id of 123456789 becomes
                // Rider-789.
                networkEngine.sendControl(ControlMessage.Hello(
                    nodeId = nodeId,
                    riderName = "Rider-${nodeId % 1000}",
                    publicKey = android.util.Base64.encodeToString(cryptoEngine.getPublicKey(), android.util.Base64.NO_WRAP),
                    deviceModel = android.os.Build.MODEL
                ))
            }
            is ControlMessage.AudioLevel -> {
                // Update audio level for the specific node
                riderAudioLevels[message.nodeId] = AudioLevelInfo(
                    level = message.level,
                    isSpeaking = message.isSpeaking,
                    isMuted = riderAudioLevels[message.nodeId]?.isMuted ?: false
                )
            }
            is ControlMessage.Mute -> {
                // Update mute state
                val current = riderAudioLevels[message.nodeId]
                // A Mute for a node that has not yet sent an AudioLevel is dropped because there
                // is no entry to copy; AudioLevel messages in turn keep the last known mute flag.
                // The location and hazard branches below rely on the managers set up in the start
                // methods.
                if (current != null) {
                    riderAudioLevels[message.nodeId] = current.copy(isMuted = message.isMuted)
                }
            }
            is ControlMessage.LocationUpdate -> {
                // Handle location update from rider
                _locationManager.onLocationReceived(
                    nodeId = message.nodeId,
                    lat = message.latitude,
                    lon = message.longitude,
                    bearing = message.bearing,
                    speed = message.speed,
                    timestamp = message.timestamp
                )
            }
            is ControlMessage.HazardAlert -> {
                // Handle hazard alert from rider
                _hazardManager.onHazardReceived(
                    nodeId = message.nodeId,
                    type = message.hazardType,
                    latitude = message.latitude,
                    longitude = message.longitude,
                    severity = message.severity,
                    description = message.description,
                    timestamp = message.timestamp
                )
            }
            else -> {
                // Any other control message type is only logged, so Hello on a client reaches this
                // point too.
                Logger.d("Unhandled control message: ${message.type}")
            }
        }
    }

    /**
     * Stop intercom and clean up
     */
    private fun stopIntercom() {
        Logger.i("Stopping intercom service")

        // Cancelling the scope first stops the level loop and any pending engine start before the
        // engines stop. The checks let this run when no session began, such as an ACTION_STOP on
        // an idle service or the second call from onDestroy.
        scope.cancel()

        if (::audioEngine.isInitialized) audioEngine.stop()
        if (::networkEngine.isInitialized) networkEngine.stop()
        if (::_locationManager.isInitialized) _locationManager.stopSharing()
        if (::_hazardManager.isInitialized) _hazardManager.clearAll()

        audioLevelBroadcastJob?.cancel()
        riderAudioLevels.clear()

        // Removes the notification along with the foreground state before the service stops
        // itself.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        // Repeats the cleanup when the system destroys the service without an ACTION_STOP.
        stopIntercom()
        super.onDestroy()
    }
}
