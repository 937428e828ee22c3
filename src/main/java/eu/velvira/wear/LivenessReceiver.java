/*
 * Runs a liveness probe on the background dispatcher when the probe action arrives and liveness is
 * enabled.
 */
package eu.velvira.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppState;
import unnamed.CoroutineLauncher;
import unnamed.DispatcherSet;
import unnamed.LivenessProbeTask;
import unnamed.RuntimeUtils;

public final class LivenessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!RuntimeUtils.areEqual(intent.getAction(), "eu.velvira.wear.action.LIVENESS_PROBE")) return;
        Context app = context.getApplicationContext();
        // The enabled value must be exactly TRUE; null or FALSE skips the probe without calling
        // goAsync.
        if (!RuntimeUtils.areEqual(AppState.liveness.enabled.getValue(), Boolean.TRUE)) return;
        // The pending result is handed to the task; the broadcast stays open until finish() is
        // called on it.
        BroadcastReceiver.PendingResult pending = goAsync();
        CoroutineLauncher.launch(RuntimeUtils.scopeOf(DispatcherSet.BACKGROUND), null,
                new LivenessProbeTask(app, pending, null, (byte) 0), 3);
    }
}
