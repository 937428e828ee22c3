/*
 * Hosts the watch app's Compose UI and turns launch intents into UI state. onCreate attaches the
 * ambient observer and tracker, may register a debug fixture receiver once per process, and starts
 * a job. It then applies the launch intent, asks for missing permissions on a fresh start, and
 * installs MainScreen into a ComposeView. handleLaunchIntent is shared by onCreate and onNewIntent
 * and removes the extras it consumes.
 */
package eu.velvira.wear;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.wear.ambient.AmbientLifecycleObserver;

import kotlin.jvm.functions.Function2;

import unnamed.ActivityCallback;
import unnamed.ActivityInitializer;
import unnamed.ActivityJob;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ContentDefaults;
import unnamed.ContextConfig;
import unnamed.CoroutineLauncher;
import unnamed.DebugFixtureReceiver;
import unnamed.DebugFlags;
import unnamed.EntryIterator;
import unnamed.Extensions;
import unnamed.GrowableList;
import unnamed.Layouts;
import unnamed.MainScreen;
import unnamed.Page;
import unnamed.RuntimeUtils;
import unnamed.StartJob;
import unnamed.StateUtils;
import unnamed.SyncLazy;
import unnamed.UiUtils;
import unnamed.ValuePair;

public final class MainActivity extends BaseActivity {
    public static final int STABILITY;

    static {
        STABILITY = 0;
    }

    /**
     * Created lazily on first getValue, which onCreate calls when it adds the observer to the
     * lifecycle.
     */
    public final SyncLazy ambientObserver = new SyncLazy(new ActivityInitializer(this, (byte) 15));

    @Override
    public final void attachBaseContext(Context base) {
        base.getClass();
        // The base context is wrapped by ContextConfig before the activity uses it.
        super.attachBaseContext(ContextConfig.wrap(base));
    }

    public final MutableState flagState = StateUtils.stateOf(Boolean.FALSE);

    /**
     * Starts at 0; handleLaunchIntent sets it to the current time when the SOS extra is true.
     */
    public final MutableState sosTime = StateUtils.stateOf(0L);

    /**
     * Starts null; handleLaunchIntent stores a pair of the requested Page and the current time.
     */
    public final MutableState pageRequest = StateUtils.stateOf(null);

    public final ActivityResultLauncher permissionLauncher;

    public String appTheme;

    public MainActivity() {
        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
        ActivityCallback callback = new ActivityCallback(this, (byte) 2);
        ActivityResultRegistry registry = resultRegistry;
        // Registering in the constructor takes a fresh request key from the shared counter and
        // meets the Activity Result rule that launchers are registered before the activity starts.
        permissionLauncher = registry.register(
                "activity_rq#" + nextRequestCode.getAndIncrement(), this, contract, callback);
    }

    public final void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            // The page name must match a Page constant exactly; an unknown name leaves pageRequest
            // unchanged, though the extra is still removed.
            String pending = intent.getStringExtra("eu.velvira.wear.extra.PAGE");
            if (pending != null) {
                // Removing a consumed extra means that handling the same Intent object again does
                // not repeat the request.
                intent.removeExtra("eu.velvira.wear.extra.PAGE");
                Object entry = null;
                EntryIterator it = new EntryIterator(Page.ENTRIES, (byte) 0);
                boolean found = false;
                while (it.hasNext()) {
                    Object match = it.next();
                    if (RuntimeUtils.areEqual(((Page) match).name(), pending)) {
                        entry = match;
                        found = true;
                        break;
                    }
                }
                Page page = found ? (Page) entry : null;
                if (page != null) {
                    pageRequest.setValue(
                    new ValuePair(page, System.currentTimeMillis()));
                }
            }
        }
        // The SOS flag defaults to false, so only an explicit true extra updates sosTime.
        if (intent != null && intent.getBooleanExtra("eu.velvira.wear.extra.SOS", false)) {
            intent.removeExtra("eu.velvira.wear.extra.SOS");
            sosTime.setValue(System.currentTimeMillis());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // getClass() throws NullPointerException on a null intent before the superclass sees it.
        intent.getClass();
        super.onNewIntent(intent);
        // Covers intents delivered to an instance that is already running; onCreate covers the
        // first one.
        handleLaunchIntent(intent);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every onStart, so a new job starts each time the activity is started.
        CoroutineLauncher.launch(AppUtils.lifecycleScope(this), null, new StartJob(this, null, (byte) 0), 3);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.addObserver((AmbientLifecycleObserver) ambientObserver.getValue());
        AppState.tracker.attach(this);
        Context debugCtx = getApplicationContext();
        // The fixturesRegistered flag keeps the receiver from being registered twice, even when
        // the activity is recreated.
        if (!DebugFlags.fixturesRegistered && (debugCtx.getApplicationInfo().flags & 2) != 0) {
            DebugFlags.fixturesRegistered = true;
            DebugFixtureReceiver receiver = new DebugFixtureReceiver(debugCtx);
            IntentFilter filter = new IntentFilter("eu.velvira.wear.debug.TEMP_FIXTURE");
            filter.addAction("eu.velvira.wear.debug.TEMP_FIXTURE_CLEAR");
            filter.addAction("eu.velvira.wear.debug.CRASH_FIXTURE");
            filter.addAction("eu.velvira.wear.debug.GROUP_FIXTURE");
            filter.addAction("eu.velvira.wear.debug.PROBE_NOW");
            filter.addAction("eu.velvira.wear.debug.MUTE_PHONE");
            // RECEIVER_EXPORTED exists only from API 33, so older releases pass 0 as the flags.
            if (Build.VERSION.SDK_INT >= 33) {
                debugCtx.registerReceiver(receiver, filter,
                null,
                null, RECEIVER_EXPORTED);
            } else {
                debugCtx.registerReceiver(receiver, filter,
                null,
                null, 0);
            }
        }
        this.appTheme = ContextConfig.currentTheme(this);
        CoroutineLauncher.launch(AppUtils.lifecycleScope(this), null, new ActivityJob(this, null, (byte) 3), 3);
        handleLaunchIntent(getIntent());
        // Permissions are requested only on a fresh start, not when saved state is restored.
        if (savedInstanceState == null) {
            GrowableList missing = new GrowableList(10);
            // POST_NOTIFICATIONS is a runtime permission only from API 33; a result other than 0
            // means it is not granted.
            if (Build.VERSION.SDK_INT >= 33
                    && checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                        != 0) missing.add("android.permission.POST_NOTIFICATIONS");
            // Both location permissions are requested only when neither is granted; holding either
            // one skips the request.
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0
                    && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
                        != 0) {
                missing.add("android.permission.ACCESS_FINE_LOCATION");
                missing.add("android.permission.ACCESS_COARSE_LOCATION");
            }
            missing = Extensions.build(missing);
            if (!missing.isEmpty()) {
                permissionLauncher.launch(missing.toArray(new String[0]));
            }
        }
        Function2 content = ComposableLambdaKt.composableLambdaInstance(227255265, true,
                new MainScreen(this, (byte) 0));
        // Reuse an existing compose host view, otherwise install a new one as the content view.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView existing = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        if (existing != null) {
            existing.setParentCompositionContext(null);
            existing.setContent(content);
            return;
        }
        ComposeView hostView = new ComposeView(this);
        hostView.setParentCompositionContext(null);
        hostView.setContent(content);
        View decorView = getWindow().getDecorView();
        // Compose finds the lifecycle, view model store and saved state owners through the decor
        // view, so each owner missing there is filled with this activity under its tag before the
        // view is attached.
        if (Layouts.findLifecycleOwner(decorView) == null) {
            decorView.setTag(2131362030, this);
        }
        if (AppUtils.findViewModelStoreOwner(decorView) == null) {
            decorView.setTag(2131362034, this);
        }
        if (UiUtils.findSavedStateRegistryOwner(decorView) == null) {
            decorView.setTag(2131362033, this);
        }
        setContentView(hostView, ContentDefaults.LAYOUT_PARAMS);
    }

}
