/*
 * Android service that publishes itself through ServiceRegistry while alive, hands every binding
 * client the same ControlBinder, and counts active bindings. A start request shows an ongoing
 * foreground notification from buildNotification and then stops the service. onDestroy tears down
 * in a fixed order: registry entry, control session, connection, audio-mode listener, teardown
 * executor, held resources, audio processor, then a shutdown coroutine on serviceScope. The
 * binder, session factory, lifecycle observer and completion handler are each given this service.
 */
package eu.velvira.intercom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import eu.velvira.MainActivity;
import eu.velvira.R;
import eu.velvira.intercom.audio.WebRTCAudioProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AudioModeListener;
import unnamed.ConnectionManager;
import unnamed.ContextCombiner;
import unnamed.ControlBinder;
import unnamed.CoroutineLauncher;
import unnamed.CoroutineScopes;
import unnamed.ExecutorHolder;
import unnamed.ForegroundNotifier;
import unnamed.IntentFactory;
import unnamed.IntercomSession;
import unnamed.IoDispatcher;
import unnamed.JobFactory;
import unnamed.LazyValue;
import unnamed.Logger;
import unnamed.LoggerHolder;
import unnamed.NamedThreadFactory;
import unnamed.NotificationBuilder;
import unnamed.Releasable;
import unnamed.ServiceCompletionHandler;
import unnamed.ServiceLifecycleObserver;
import unnamed.ServiceRegistry;
import unnamed.SessionFactory;
import unnamed.SessionStopTask;
import unnamed.ShutdownCoroutine;
import unnamed.StateFlows;
import unnamed.StateHolder;
import unnamed.TaskScope;

/**
 * Intercom control service.
 *
 * Registers itself as the active control service while alive and tracks how
 * many clients are bound. When started, it posts its foreground notification
 * and stops itself right away.
 */
public final class IntercomControlService extends Service {

    /**
     * Returned from every onBind call and built with a reference to this service.
     */
    public final ControlBinder binder = new ControlBinder(this);
    /**
     * Volatile so writes from other threads are visible to onDestroy, which stops this session if
     * it is non-null.
     */
    public volatile IntercomSession controlSession;
    public ConnectionManager connection;
    public Releasable resources;
    public WebRTCAudioProcessor audioProcessor;
    // Session is created on first access
    public final LazyValue sessionLazy = new LazyValue(new SessionFactory(this, (byte) 3));
    public AudioManager audioManager;
    public AudioModeListener modeListener;
    /**
     * Single-thread executor, so teardown tasks run one at a time in submission order; shutdown in
     * onDestroy lets queued tasks finish but refuses new ones.
     */
    public final ExecutorService teardownExecutor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory((byte) 3));
    /**
     * Number of bound clients: onBind and onRebind add one, and onUnbind subtracts one without
     * going below zero.
     */
    public volatile int bindCount;
    public volatile boolean started;

    public final StateHolder serviceState = StateFlows.create(null);
    /**
     * Coroutine scope on the IO dispatcher under its own job; onDestroy launches the final
     * shutdown work in it.
     */
    public final TaskScope serviceScope =
            CoroutineScopes.create(ContextCombiner.combine(JobFactory.create(), IoDispatcher.instance));

    public final ExecutorService workerExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 1));

    /**
     * A separate thread, so callbacks queue apart from tasks on workerExecutor.
     */
    public final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 2));

    public final ServiceLifecycleObserver connectionWatcher = new ServiceLifecycleObserver(this);

    public static final int ZERO = 0;

    /**
     * Goes through sessionLazy, so SessionFactory is used only when this is first called; the cast
     * assumes the factory yields an IntercomSession.
     */
    public final IntercomSession getSession() {
        return (IntercomSession) sessionLazy.getValue();
    }

    /** Returns a binder for the activity to observe connection state. */
    @Override
    public final IBinder onBind(Intent intent) {
        // Counted before the binder is returned, giving onUnbind's decrement a matching increment.
        bindCount++;
        return this.binder;
    }

    public final Notification buildNotification(String text) {
        Object systemService = getSystemService("notification");
        NotificationManager notificationManager = (NotificationManager) systemService;
        String str = "eu.velvira.intercom.control";
        // The channel is created on every call; creating a channel whose ID already exists does
        // not add a duplicate.
        NotificationChannel notificationChannel = new NotificationChannel(str, getString(R.string.control_notification_channel), 2);
        notificationManager.createNotificationChannel(notificationChannel);
        IntentFactory intentFactory = IntentFactory.instance;
        // Tapping the notification opens MainActivity, with the intent passed through
        // IntentFactory along with the "intercom_active" string.
        Intent intent = intentFactory.create(this, new Intent(this, MainActivity.class), "intercom_active").addFlags(872415232);
        PendingIntent activity = PendingIntent.getActivity(this, 1, intent, 201326592);
        NotificationBuilder ncb = new NotificationBuilder(this, str);
        ncb.notification.icon = R.drawable.ic_notification;
        ncb.contentTitle = NotificationBuilder.limitLength(getString(R.string.app_name));
        ncb.contentText = NotificationBuilder.limitLength(text);
        ncb.contentIntent = activity;
        // Flag 2 marks the notification as ongoing
        ncb.setFlag(2, true);
        Notification build = ncb.build();
        return build;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        StateHolder stateHolder = ServiceRegistry.instance;
        getApplicationContext();
        // Publishes this instance as the active control service; onDestroy clears the entry only
        // if it still points here.
        stateHolder.set(this);
    }

    @Override
    public final void onDestroy() {
        StateHolder stateHolder = ServiceRegistry.instance;
        // Comparing first means a service destroyed after a newer instance registered leaves the
        // newer registration in place.
        if (stateHolder.getValue() == this) {
            stateHolder.set(null);
        }
        IntercomSession intercomSession = this.controlSession;
        if (intercomSession != null) {
            // The session is stopped with a SessionStopTask before the connection is dropped
            // further down.
            intercomSession.stop(new SessionStopTask(intercomSession, (byte) 3));
        }
        ExecutorHolder.get().close();
        ConnectionManager connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
        // removeOnModeChangedListener exists only from API 31, so older devices skip listener
        // removal.
        if (Build.VERSION.SDK_INT >= 31) {
            AudioModeListener audioModeListener = this.modeListener;
            if (audioModeListener == null) {
                audioModeListener = null;
            }
            if (audioModeListener != null) {
                try {
                    AudioManager audioManager = this.audioManager;
                    if (audioManager != null) {
                        audioManager.removeOnModeChangedListener(audioModeListener);
                    }
                } catch (IllegalArgumentException e2) {
                    Logger logger = LoggerHolder.logger;
                    e2.getMessage();
                    Object[] objArr = new Object[0];
                    logger.getClass();
                    Logger.exception(objArr);
                }
                this.modeListener = null;
            }
        }
        this.teardownExecutor.shutdown();
        Releasable releasable = this.resources;
        if (releasable != null) {
            releasable.release();
        }
        WebRTCAudioProcessor webRTCAudioProcessor = this.audioProcessor;
        if (webRTCAudioProcessor != null) {
            webRTCAudioProcessor.release();
        }
        // Runs after the synchronous releases above; ServiceCompletionHandler receives this
        // service and runs when the shutdown coroutine completes.
        CoroutineLauncher.launch(this.serviceScope, null, null, new ShutdownCoroutine(null, null), 3).onCompletion(new ServiceCompletionHandler(this, (byte) 3));
        super.onDestroy();
    }

    /**
     * Posts the foreground notification and stops immediately; the service is
     * not restarted by the system.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        getSharedPreferences("intercom_debug", 0).getBoolean("control_service_enabled", false);
        Logger logger = LoggerHolder.logger;
        Object[] objArr = new Object[0];
        logger.getClass();
        Logger.warn(objArr);
        try {
            String string = this.getString(R.string.control_notification_tracking);
            // A RuntimeException from going foreground is logged rather than thrown, so stopSelf
            // below still runs.
            ForegroundNotifier.startForeground(this, 1008, this.buildNotification(string), 16);
        } catch (RuntimeException e2) {
            Logger logger2 = LoggerHolder.logger;
            e2.getMessage();
            Object[] objArr2 = new Object[0];
            logger2.getClass();
            Logger.exception(objArr2);
        }
        this.stopSelf();
        return 2;
    }

    @Override
    public final void onRebind(Intent intent) {
        bindCount++;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Clamping keeps the count at zero when unbinds outnumber binds.
        int i = bindCount - 1;
        bindCount = i < 0 ? 0 : i;
        // Returning true makes Android call onRebind rather than onBind when clients bind again
        // after all have unbound.
        return true;
    }
}
