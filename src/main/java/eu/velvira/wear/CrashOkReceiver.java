/*
 * Broadcast receiver that forwards one action as a message with no payload, using the application
 * context for both the send and its callback.
 */
package eu.velvira.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ContextCallback;
import unnamed.WearMessenger;

/**
 * Handles the crash alert's OK action by sending the crash-ok command.
 */
public final class CrashOkReceiver extends BroadcastReceiver {
    public static final int STABILITY;

    static {
        STABILITY = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"eu.velvira.wear.action.CRASH_OK".equals(intent.getAction())) return;
        // The application context is used because it outlives this receiver's onReceive call.
        Context app = context.getApplicationContext();
        WearMessenger.send(app, "/motocomm/cmd/crash-ok", null,
                new ContextCallback(app, (byte) 0), 4);
    }
}
