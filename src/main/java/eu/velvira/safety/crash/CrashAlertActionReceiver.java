/*
 * Receives broadcasts and, only for the IM_OK action, calls onImOk on the countdown view model
 * that CrashServices resolves for the given context.
 */
package eu.velvira.safety.crash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import unnamed.CountdownViewModel;
import unnamed.CrashServices;

public final class CrashAlertActionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action is ignored; areEqual accepts a null action, so an intent without one
        // simply does nothing.
        if (Intrinsics.areEqual(intent.getAction(), "eu.velvira.crash.IM_OK")) {
            ((CountdownViewModel) CrashServices.INSTANCE.resolve(context).viewModel).onImOk();
        }
    }
}
