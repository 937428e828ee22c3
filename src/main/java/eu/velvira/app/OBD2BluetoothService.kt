/*
 * Keeps an OBD2 Bluetooth link alive inside an Android foreground service that is driven by
 * intents carrying a START, STOP or RECONNECT action. START stores the device address and optional
 * vehicle id, moves the service to the foreground with a notification, and launches a coroutine
 * that asks OBD2Manager to connect. After a successful connect, the service collects the manager's
 * connection state to refresh the notification. While isMonitoring is true, a disconnect, an error
 * or a failed connect schedules a single retry five seconds later. STOP clears isMonitoring,
 * disconnects and stops the service, and a partial wake lock spans creation to destruction.
 */
package eu.velvira.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

import eu.velvira.MainActivity
import eu.velvira.api.ApiClient
import eu.velvira.auth.AuthManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Background service per la connessione e gestione OBD2
 * Può essere usato per riconnettere automaticamente il dispositivo
 */
class OBD2BluetoothService : Service() {
    
    companion object {
        private const val TAG = "OBD2BluetoothService"
        const val NOTIFICATION_ID = 1001
        const val CHANNEL_ID = "obd2_service_channel"
        
        /**
         * These action strings are matched in onStartCommand; any other action, or a null intent,
         * matches no branch and only returns START_STICKY.
         */
        const val ACTION_START = "START_OBD2_SERVICE"
        const val ACTION_STOP = "STOP_OBD2_SERVICE"
        const val ACTION_RECONNECT = "RECONNECT_OBD2"
        const val EXTRA_DEVICE_ADDRESS = "device_address"
        const val EXTRA_VEHICLE_ID = "vehicle_id"
        
        /**
         * Because this uses startForegroundService, the service must call startForeground soon
         * afterwards, which happens only on the START branch when an address is present.
         */
        fun startService(context: Context, deviceAddress: String, vehicleId: String? = null) {
            val intent = Intent(context, OBD2BluetoothService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress)
                putExtra(EXTRA_VEHICLE_ID, vehicleId)
            }
            context.startForegroundService(intent)
        }
        
        /**
         * STOP is sent with a plain startService, so if the service is not running it is created
         * first, which also acquires the wake lock, and is then stopped.
         */
        fun stopService(context: Context) {
            val intent = Intent(context, OBD2BluetoothService::class.java).apply {
                action = ACTION_STOP
            }
            context.startService(intent)
        }
    }
    
    /**
     * These are assigned in onCreate, which Android runs before any onStartCommand, so the other
     * methods can read them.
     */
    private lateinit var obd2Manager: OBD2Manager
    private lateinit var apiClient: ApiClient
    private lateinit var authManager: AuthManager
    
    /**
     * SupervisorJob lets one failing child coroutine end without cancelling the collector or
     * pending retry; onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var deviceAddress: String? = null
    private var vehicleId: String? = null
    /**
     * Set when going foreground and cleared on STOP; retries check it after their delay, so a STOP
     * during the wait drops the retry.
     */
    private var isMonitoring = false
    private var stateMonitorJob: Job? = null
    /**
     * Volatile because the retry coroutine writes it on Dispatchers.Default while
     * scheduleReconnection reads it under the instance lock.
     */
    @Volatile private var reconnectJob: Job? = null
    private var wakeLock: PowerManager.WakeLock? = null
    
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "🔵 Service created")
        
        apiClient = ApiClient(this)
        authManager = AuthManager
        obd2Manager = OBD2Manager(this, apiClient, authManager)
        
        createNotificationChannel()
        // The wake lock is taken on creation, even when the first intent is STOP or has no
        // address.
        acquireWakeLock()
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                deviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS)
                vehicleId = intent.getStringExtra(EXTRA_VEHICLE_ID)
                
                // The property is a var, so Kotlin cannot smart-cast it, hence the !! after the
                // null check.
                if (deviceAddress != null) {
                    startForegroundService()
                    connectToDevice(deviceAddress!!, vehicleId)
                } else {
                    Log.e(TAG, "❌ No device address provided")
                    stopSelf()
                }
            }
            ACTION_STOP -> {
                stopForegroundService()
            }
            ACTION_RECONNECT -> {
                // RECONNECT does nothing unless an earlier START on this instance stored an
                // address.
                deviceAddress?.let { reconnectToDevice(it, vehicleId) }
            }
        }
        
        // If the system restarts the service, the intent can be null; it then matches no branch
        // and the fields start out null.
        return START_STICKY
    }
    
    override fun onBind(intent: Intent?): IBinder? = null
    
    override fun onDestroy() {
        Log.d(TAG, "🔵 Service destroying")
        // The disconnect runs in a fresh scope because serviceScope is cancelled two lines below
        // and would cancel it.
        CoroutineScope(Dispatchers.Default).launch {
            obd2Manager.disconnect()
        }
        releaseWakeLock()
        serviceScope.cancel()
        super.onDestroy()
    }
    
    /**
     * Avvia servizio foreground con notifica
     */
    private fun startForegroundService() {
        val notification = buildNotification("OBD2 Diagnostics", "Connecting to device...", true)
        startForeground(NOTIFICATION_ID, notification)
        isMonitoring = true
        Log.d(TAG, "✅ Foreground service started")
    }
    
    /**
     * Ferma servizio foreground
     */
    private fun stopForegroundService() {
        isMonitoring = false
        // stopSelf leads to onDestroy, which launches another disconnect, so disconnect can be
        // called twice on a stop.
        serviceScope.launch {
            obd2Manager.disconnect()
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        Log.d(TAG, "✅ Foreground service stopped")
    }
    
    /**
     * Connette a dispositivo OBD2
     */
    private fun connectToDevice(address: String, vehicleId: String?) {
        // Exceptions from the adapter lookup, getRemoteDevice or connect are caught below and
        // turned into a timed retry.
        serviceScope.launch {
            try {
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                // A missing or disabled adapter stops the service outright and schedules no retry.
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                    updateNotification("Bluetooth Error", "Bluetooth is not enabled")
                    stopForegroundService()
                    return@launch
                }
                
                val device = bluetoothAdapter.getRemoteDevice(address)
                updateNotification("OBD2 Diagnostics", "Connecting to ${device.name}...")
                
                // connect returns a Kotlin Result; its success value is logged as the session id.
                val result = obd2Manager.connect(device, vehicleId)
                
                result.onSuccess { sessionId ->
                    Log.d(TAG, "✅ Connected successfully, session: $sessionId")
                    updateNotification("OBD2 Connected", "Monitoring ${device.name}", true)
                    // State monitoring begins only after the first successful connect.
                    monitorConnectionState()
                }.onFailure { error ->
                    Log.e(TAG, "❌ Connection failed: ${error.message}")
                    updateNotification("Connection Failed", error.message ?: "Unable to connect")
                    scheduleReconnection(address, vehicleId)
                }
                
            } catch (e: Exception) {
                Log.e(TAG, "❌ Connection error", e)
                updateNotification("Connection Error", e.message ?: "Unknown error")
                scheduleReconnection(address, vehicleId)
            }
        }
    }
    
    /**
     * Tenta di riconnettersi
     */
    private fun reconnectToDevice(address: String, vehicleId: String?) {
        Log.d(TAG, "🔄 Attempting to reconnect...")
        connectToDevice(address, vehicleId)
    }
    
    /**
     * Programma una riconnessione dopo 5 secondi
     */
    @Synchronized
    private fun scheduleReconnection(address: String, vehicleId: String?) {
        // The instance lock and isActive check keep at most one pending retry. For example, an
        // Error followed by a Disconnected within five seconds gives only one reconnect.
        if (reconnectJob?.isActive == true) return
        reconnectJob = serviceScope.launch {
            delay(5000)
            // The field is cleared before reconnecting, so a failure of that attempt can schedule
            // the next one. This repeats every 5000 ms while isMonitoring stays true.
            reconnectJob = null
            if (isMonitoring) {
                Log.d(TAG, "🔄 Auto-reconnecting...")
                reconnectToDevice(address, vehicleId)
            }
        }
    }
    
    /**
     * Monitora stato connessione e aggiorna notifica
     */
    private fun monitorConnectionState() {
        // Each successful connect cancels the previous collector, so collectors do not pile up and
        // fire duplicate retries.
        stateMonitorJob?.cancel()
        stateMonitorJob = serviceScope.launch {
            // collect suspends until stateMonitorJob or serviceScope is cancelled.
            obd2Manager.connectionState.collect { state ->
                when (state) {
                    is OBD2Manager.ConnectionState.Connected -> {
                        updateNotification("OBD2 Connected", "Monitoring ${state.deviceName}", true)
                    }
                    is OBD2Manager.ConnectionState.Disconnected -> {
                        // After STOP, a Disconnected state leaves the notification unchanged.
                        if (isMonitoring) {
                            updateNotification("OBD2 Disconnected", "Connection lost, attempting to reconnect...")
                            deviceAddress?.let { scheduleReconnection(it, vehicleId) }
                        }
                    }
                    is OBD2Manager.ConnectionState.Error -> {
                        // Error always updates the notification, but a retry is scheduled only
                        // while monitoring.
                        updateNotification("OBD2 Error", state.message)
                        if (isMonitoring) {
                            deviceAddress?.let { scheduleReconnection(it, vehicleId) }
                        }
                    }
                    is OBD2Manager.ConnectionState.Connecting -> {
                        updateNotification("OBD2 Diagnostics", "Connecting...")
                    }
                }
            }
        }
    }
    
    /**
     * Crea canale notifiche
     */
    private fun createNotificationChannel() {
        // IMPORTANCE_LOW together with PRIORITY_LOW below keeps the service notification quiet on
        // both newer and older Android versions.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "OBD2 Diagnostics",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "OBD2 diagnostic monitoring service"
            setShowBadge(false)
        }
        
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(channel)
    }
    
    /**
     * Costruisce notifica foreground
     */
    private fun buildNotification(title: String, message: String, ongoing: Boolean = false): Notification {
        // Tapping the notification opens MainActivity with navigate_to set to obd2, reusing an
        // existing instance because of CLEAR_TOP.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("navigate_to", "obd2")
        }
        
        // Request codes 0 and 1 keep the two PendingIntents distinct. FLAG_UPDATE_CURRENT
        // refreshes extras on each rebuild, and FLAG_IMMUTABLE satisfies the mutability flag that
        // recent Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // The Stop button delivers ACTION_STOP back to onStartCommand.
        val stopIntent = Intent(this, OBD2BluetoothService::class.java).apply {
            action = ACTION_STOP
        }
        val stopPendingIntent = PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(android.R.drawable.ic_menu_info_details)
            .setContentIntent(pendingIntent)
            .setOngoing(ongoing)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }
    
    /**
     * Aggiorna notifica esistente
     */
    private fun updateNotification(title: String, message: String, ongoing: Boolean = false) {
        // Reusing NOTIFICATION_ID replaces the foreground notification in place. ongoing defaults
        // to false, so only the states passing true make it non-dismissable.
        val notification = buildNotification(title, message, ongoing)
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.notify(NOTIFICATION_ID, notification)
    }
    
    /**
     * Acquisisce wake lock per mantenere CPU attiva
     */
    private fun acquireWakeLock() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "Velvira::OBD2Service"
        ).apply {
            // 10 * 60 * 1000 = 600000 ms; after that timeout the system releases the lock even if
            // the service is still running.
            acquire(10 * 60 * 1000L) // 10 minutes
        }
        Log.d(TAG, "🔋 Wake lock acquired")
    }
    
    /**
     * Rilascia wake lock
     */
    private fun releaseWakeLock() {
        wakeLock?.let {
            // The isHeld check matters because the timed lock may already have expired, and
            // releasing an unheld wake lock throws.
            if (it.isHeld) {
                it.release()
                Log.d(TAG, "🔋 Wake lock released")
            }
        }
        wakeLock = null
    }
}
