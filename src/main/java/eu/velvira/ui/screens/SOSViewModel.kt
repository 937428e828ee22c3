/*
 * Drives an SOS hold-to-trigger button. Holding starts a three-second countdown. If the button is
 * still held when it ends, the last known location is fetched and SOSManager is asked to raise the
 * alert; cancelSOS asks it to end the alert. UI state is exposed as read-only StateFlows backed by
 * private mutable flows. countdownJob holds the single running countdown so a new hold, a release
 * or onCleared can cancel it.
 */
package eu.velvira.ui.screens

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import eu.velvira.api.ApiClient
import eu.velvira.managers.SOSManager
import eu.velvira.util.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SOSViewModel(application: Application) : AndroidViewModel(application) {

    private val apiClient = ApiClient(application)
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    // SOS state
    private val _sosActive = MutableStateFlow(false)
    val sosActive: StateFlow<Boolean> = _sosActive.asStateFlow()

    private val _isHolding = MutableStateFlow(false)
    val isHolding: StateFlow<Boolean> = _isHolding.asStateFlow()

    private val _countdown = MutableStateFlow(0)
    val countdown: StateFlow<Int> = _countdown.asStateFlow()

    // What the last trigger or cancel reported, e.g. that no emergency contacts are set
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _emergencyContacts = MutableStateFlow<List<EmergencyContact>>(emptyList())
    val emergencyContacts: StateFlow<List<EmergencyContact>> = _emergencyContacts.asStateFlow()

    private var countdownJob: Job? = null
    private var currentSOSId: String? = null

    /**
     * Start holding the SOS button - begins countdown
     */
    fun startHolding() {
        // Holds are ignored while an alert is active, so the button cannot raise a second one.
        if (_sosActive.value) return

        _isHolding.value = true
        // Seeding 3 shows the full count at once and lets stopHolding see a value above zero
        // during the first second.
        _countdown.value = 3

        Logger.i("SOSViewModel: Hold started, countdown beginning...")

        // Cancelling any earlier job keeps just one countdown ticking when a hold restarts.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            repeat(3) {
                if (!isActive) return@launch
                delay(1000)
                // The value is derived from the tick index: after ticks 0, 1 and 2 it becomes 2, 1
                // and 0.
                _countdown.value = 3 - (it + 1)

                // triggerSOS launches in viewModelScope, not inside this job, so cancelling
                // countdownJob later does not stop an alert already under way.
                if (_countdown.value == 0) {
                    // Countdown complete - trigger SOS!
                    triggerSOS()
                }
            }
        }
    }

    /**
     * Stop holding the SOS button before countdown completes
     */
    fun stopHolding() {
        // Once the count has reached 0 the alert is already being sent, so a late release changes
        // nothing. An earlier release cancels the job and resets both flows.
        if (_countdown.value > 0) {
            Logger.i("SOSViewModel: Hold released, countdown cancelled")
            countdownJob?.cancel()
            _isHolding.value = false
            _countdown.value = 0
        }
    }

    /**
     * Trigger SOS - send alert to backend
     */
    private fun triggerSOS() {
        viewModelScope.launch {
            try {
                Logger.i("SOSViewModel: TRIGGERING SOS ALERT!")

                // Get current location
                var currentLocation: Location? = null
                // The lookup has its own try, so a failure only leaves currentLocation null and
                // the alert is still sent without a location.
                try {
                    fusedLocationClient.lastLocation
                        .addOnSuccessListener { location ->
                            currentLocation = location
                        }
                        .await()
                } catch (e: Exception) {
                    Logger.w("SOSViewModel: Could not get location")
                }

                // Text the emergency contacts and report the SOS to the backend
                val result = SOSManager.triggerSOS(getApplication(), currentLocation)
                // On success this is the value SOSManager returned; on failure it is the
                // exception's message, so the UI reads both outcomes from one flow.
                _message.value = result.getOrElse { it.message }

                // Both branches reset the hold state, but only success marks the alert active,
                // which then blocks startHolding.
                if (result.isSuccess) {
                    _sosActive.value = true
                    _isHolding.value = false
                    _countdown.value = 0

                    Logger.i("SOSViewModel: SOS activated successfully (${result.getOrNull()})")
                } else {
                    Logger.e("SOSViewModel: Failed to trigger SOS: ${_message.value}")
                    _isHolding.value = false
                    _countdown.value = 0
                }

            } catch (e: Exception) {
                // A thrown error resets the hold state but leaves message as it was.
                Logger.e("SOSViewModel: Error triggering SOS", e)
                _isHolding.value = false
                _countdown.value = 0
            }
        }
    }

    /**
     * Cancel active SOS alert
     */
    fun cancelSOS() {
        viewModelScope.launch {
            try {
                Logger.i("SOSViewModel: Cancelling SOS...")

                // Without a stored ID nothing is sent and the alert stays active.
                val result = SOSManager.cancelActiveSOS(getApplication())
                _message.value = result.getOrElse { it.message }
                // On failure sosActive stays true and message carries the reason.
                if (result.isSuccess) {
                        _sosActive.value = false
                        currentSOSId = null
                        Logger.i("SOSViewModel: SOS cancelled successfully")
                }

            } catch (e: Exception) {
                Logger.e("SOSViewModel: Error cancelling SOS", e)
            }
        }
    }

    /**
     * Add emergency contact
     */
    fun addEmergencyContact(name: String, phone: String) {
        // The id is the current time in milliseconds, and removeEmergencyContact matches contacts
        // on it.
        val newContact = EmergencyContact(
            id = System.currentTimeMillis().toString(),
            name = name,
            phone = phone
        )

        // A new list is assigned rather than mutated, so the StateFlow sees an unequal value and
        // emits it.
        _emergencyContacts.value = _emergencyContacts.value + newContact
        Logger.i("SOSViewModel: Emergency contact added: $name")
    }

    /**
     * Remove emergency contact
     */
    fun removeEmergencyContact(contactId: String) {
        // Every contact with a matching id is dropped; an unknown id leaves the list unchanged.
        _emergencyContacts.value = _emergencyContacts.value.filter { it.id != contactId }
        Logger.i("SOSViewModel: Emergency contact removed: $contactId")
    }

    private fun getCurrentTimestamp(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return dateFormat.format(Date())
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a countdown still in progress when the ViewModel is cleared.
        countdownJob?.cancel()
    }
}
