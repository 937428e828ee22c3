package com.google.android.wearable.compat;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in for the watch's ambient-mode controller, part of the Wear OS system library
 * (com.google.android.wearable), which only a watch has. androidx.wear's AmbientLifecycleObserver
 * drives it; here the screen never goes ambient.
 */
public class WearableActivityController {
    private final AmbientCallback callback;
    private boolean ambientEnabled;

    public WearableActivityController(String tag, Activity activity, AmbientCallback callback) {
        this.callback = callback;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public void setAmbientOffloadEnabled(boolean enabled) {
    }

    public void setAutoResumeEnabled(boolean enabled) {
    }

    public boolean isAmbient() {
        return false;
    }

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "ambient enabled: " + ambientEnabled);
    }

    /** What the system tells the activity about ambient mode. */
    public abstract static class AmbientCallback {
        public void onEnterAmbient(Bundle ambientDetails) {
        }

        public void onUpdateAmbient() {
        }

        public void onExitAmbient() {
        }

        public void onInvalidateAmbientOffload() {
        }
    }
}
