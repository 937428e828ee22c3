/*
 * Persists LiveRider settings in a private SharedPreferences file and reads them back. save stores
 * the enabled flag, the mode's apiValue and the color under fixed keys. load rebuilds
 * LiveRiderSettings from those keys, mapping the mode string back through fromApiValue.
 */
package eu.velvira.liverider

import android.content.Context
import eu.velvira.util.Logger

/**
 * LiveRider Settings & Preferences
 */
object LiveRiderPrefs {
    private const val PREF_NAME = "liverider_prefs"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_MODE = "mode"
    private const val KEY_COLOR = "color"
    
    /**
     * Save LiveRider settings
     */
    fun save(context: Context, settings: LiveRiderSettings) {
        // apply updates memory at once and writes to disk asynchronously.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ENABLED, settings.enabled)
            .putString(KEY_MODE, settings.mode.apiValue)
            .putString(KEY_COLOR, settings.color)
            .apply()
        
        Logger.i("LiveRider settings saved: ${settings.mode.displayName}, color=${settings.color}")
    }
    
    /**
     * Load LiveRider settings
     */
    fun load(context: Context): LiveRiderSettings {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        
        // Missing keys yield disabled, anonymous and #FF8033; an unrecognized mode string also
        // becomes ANONYMOUS.
        return LiveRiderSettings(
            enabled = prefs.getBoolean(KEY_ENABLED, false),
            mode = LiveRiderMode.fromApiValue(
                prefs.getString(KEY_MODE, "anonymous") ?: "anonymous"
            ),
            color = prefs.getString(KEY_COLOR, "#FF8033") ?: "#FF8033"
        ).also {
            Logger.d("LiveRider settings loaded: ${it.mode.displayName}, enabled=${it.enabled}")
        }
    }
}
