package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The crash countdown: one step a second from [SECONDS] down to 0; "I'm OK" stops it and closes the
 * screen.
 */
class CountdownViewModel(application: Application) : AndroidViewModel(application) {
    val secondsLeft = MutableStateFlow(SECONDS)
    val closed = MutableStateFlow(false)

    private val countdown = viewModelScope.launch {
        while (secondsLeft.value > 0) {
            delay(1000)
            secondsLeft.value -= 1
        }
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
