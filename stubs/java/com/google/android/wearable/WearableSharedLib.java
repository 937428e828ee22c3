package com.google.android.wearable;

/** Stand-in for the Wear OS system library's version (see compat/WearableActivityController). */
public final class WearableSharedLib {
    private WearableSharedLib() {
    }

    public static int version() {
        return 0;
    }
}
