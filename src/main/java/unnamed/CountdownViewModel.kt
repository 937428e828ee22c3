package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationServices
import eu.velvira.managers.SOSManager
import eu.velvira.ui.screens.await
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The crash countdown: one step a second from [SECONDS] down to 0, then the SOS goes out; "I'm OK"
 * stops it and closes the screen without sending.
 */
class CountdownViewModel(application: Application) : AndroidViewModel(application) {
    val secondsLeft = MutableStateFlow(SECONDS)
    val closed = MutableStateFlow(false)

    private val countdown = viewModelScope.launch {
        while (secondsLeft.value > 0) {
            delay(1000)
            secondsLeft.value -= 1
        }
        // Nobody answered: the SOS goes to the emergency contacts with the last known position.
        val location = runCatching { LocationServices.getFusedLocationProviderClient(application).lastLocation.await() }.getOrNull()
        ensureActive()
        SOSManager.triggerSOS(application, location)
        closed.value = true
    }

    init {
        CrashServices.resolve(application).viewModel = this
    }

    fun onImOk() {
        countdown.cancel()
        closed.value = true
    }

    override fun onCleared() {
        val services = CrashServices.resolve(getApplication())
        if (services.viewModel === this) services.viewModel = null
    }

    companion object {
        const val SECONDS = 30
    }
}
