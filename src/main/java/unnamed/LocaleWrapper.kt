package unnamed

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Gives a context the app's current locale, so a screen started over the lock screen speaks the
 * same language as the rest of the app.
 */
object LocaleWrapper {
    @JvmStatic
    fun wrap(base: Context): Context =
        base.createConfigurationContext(Configuration(base.resources.configuration).apply { setLocale(Locale.getDefault()) })
}
