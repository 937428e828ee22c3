/*
 * On every broadcast it receives, whatever the action, it asks AppUtils to request updates; in
 * debuggable builds it first logs a debug line.
 */
package eu.velvira.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import unnamed.AppUtils;

/**
 * Fires at the watch-face deadline and requests complication updates.
 */
public final class FaceDeadlineReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d("MotocommWatch", "face deadline: requesting complication updates");
        }
        AppUtils.requestAllUpdates(context);
    }
}
