package unnamed

import android.content.Context

/**
 * Where the crash alert's actions find the countdown that runs now: the countdown's view model
 * puts itself here while it lives.
 */
object CrashServices {
    class Services {
        @JvmField var viewModel: Any? = null
    }

    private val services = Services()

    fun resolve(context: Context): Services = services
}
