/*
 * Sends emergency alerts by text message to a locally stored list of contacts, mirrors each alert
 * to a backend, and lets the app move or cancel the backend alert afterwards. Contacts live in one
 * preferences file as indexed keys plus a count: reads walk the indexes, saves append at index
 * count, and deletes shift later entries down, so a contact's id is its current index and can
 * change after a delete. triggerSOS reads the contacts, texts each one, posts the alert and stores
 * the returned id in a second preferences file. cancelActiveSOS and updateSOSLocation read that
 * stored id and fail with "No active SOS" until a trigger has saved one.
 */
package eu.velvira.managers

import android.content.Context
import android.location.Location
import android.telephony.SmsManager
import eu.velvira.api.ApiClient
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manager for SOS alerts and emergency contacts
 */
object SOSManager {

    /**
     * Trigger SOS alert - sends SMS to emergency contacts and logs to backend
     */
    suspend fun triggerSOS(context: Context, location: Location?): Result<String> =
        withContext(Dispatchers.IO) {
            try {
                Logger.i("🚨 SOS TRIGGERED!")

                // Get emergency contacts
                val contacts = getEmergencyContacts(context)

                // An empty list returns here, before any text is sent or any backend call is made.
                if (contacts.isEmpty()) {
                    return@withContext Result.failure(
                        Exception("No emergency contacts configured. Please add contacts in Settings.")
                    )
                }

                // Create SOS message with location
                val locationText = location?.let {
                    "https://maps.google.com/?q=${it.latitude},${it.longitude}"
                } ?: "Location unavailable"

                // trimIndent strips the shared leading whitespace so each line starts at column
                // zero, and Date's toString prints device-local time.
                val message = """
                🚨 EMERGENCY ALERT 🚨
                I need immediate help!
                
                Time: ${java.util.Date()}
                Location: $locationText
                
                This is an automated SOS from Velvira.EU app.
            """.trimIndent()

                // Send SMS to all emergency contacts
                var successCount = 0
                val smsManager = SmsManager.getDefault()

                for (contact in contacts) {
                    try {
                        // divideMessage splits the text into SMS-sized parts, and the multipart
                        // send passes null intents, so no sent or delivered callback ever comes
                        // back.
                        val parts = smsManager.divideMessage(message)
                        smsManager.sendMultipartTextMessage(
                            contact.phone,
                            null,
                            parts,
                            null,
                            null
                        )
                        // successCount counts sends that did not throw, not messages confirmed
                        // delivered.
                        successCount++
                        Logger.i("✅ SOS SMS sent to ${contact.name} (${contact.phone})")
                    } catch (e: Exception) {
                        // The catch is per contact, so one failing number does not stop the loop
                        // for the remaining contacts.
                        Logger.e("❌ Failed to send SMS to ${contact.name}", e)
                    }
                }

                // Send SOS to backend for logging
                try {
                    val apiClient = ApiClient(context)
                    // When location is null, every numeric location field is sent as 0.0, while
                    // the text message says Location unavailable instead.
                    val sosRequest = eu.velvira.api.TriggerSOSRequest(
                        location = eu.velvira.api.LocationData(
                            latitude = location?.latitude ?: 0.0,
                            longitude = location?.longitude ?: 0.0,
                            altitude = location?.altitude ?: 0.0,
                            accuracy = location?.accuracy?.toDouble() ?: 0.0,
                            timestamp = System.currentTimeMillis().toString()
                        ),
                        message = "Emergency alert - immediate help needed",
                        timestamp = java.util.Date().toString(),
                        emergencyContacts = contacts.map {
                            eu.velvira.api.EmergencyContactData(
                                name = it.name,
                                phone = it.phone,
                                relationship = it.relationship
                            )
                        }
                    )

                    // Any exception from this call lands in the inner catch below, so the backend
                    // outcome never changes the result, which depends only on successCount.
                    val response = apiClient.api.triggerSOS(sosRequest)

                    if (response.success) {
                        // storeSosId ignores a null id, so any id stored by an earlier trigger
                        // stays in place in that case.
                        val sosId = response.sosId
                        Logger.i("✅ SOS logged to backend: $sosId")
                        // Store SOS ID for later cancellation/updates
                        storeSosId(context, sosId)
                    } else {
                        Logger.w("⚠️ Backend SOS failed: ${response.message}")
                        // Continue anyway
                    }
                } catch (e: Exception) {
                    Logger.w("Backend SOS unavailable: ${e.message}")
                    // Continue anyway
                }

                val resultMessage = if (successCount > 0) {
                    "SOS sent to $successCount contact(s)"
                } else {
                    "Failed to send SOS messages"
                }

                Logger.i("🚨 SOS Complete: $resultMessage")
                // Example: three contacts where one send throws gives success with "SOS sent to 2
                // contact(s)". If all three throw, the failure carries a different message from
                // the logged "Failed to send SOS messages".
                if (successCount > 0) Result.success(resultMessage) else Result.failure(Exception("Failed to send SOS to any contacts"))

            } catch (e: Exception) {
                // Covers errors raised outside the per-contact and backend blocks, such as reading
                // preferences or obtaining the SmsManager.
                Logger.e("Error triggering SOS", e)
                Result.failure(e)
            }
        }

    /**
     * Get all emergency contacts from persistent storage
     */
    fun getEmergencyContacts(context: Context): List<EmergencyContact> {
        val prefs = context.getSharedPreferences("emergency_contacts", Context.MODE_PRIVATE)
        // count is the number of slots ever appended and not yet removed, and it is read with 0 as
        // the default when the file is empty.
        val contactCount = prefs.getInt("count", 0)
        val contacts = mutableListOf<EmergencyContact>()

        for (i in 0 until contactCount) {
            val name = prefs.getString("contact_${i}_name", null)
            val phone = prefs.getString("contact_${i}_phone", null)
            val relationship = prefs.getString("contact_${i}_relationship", "")

            // A slot missing its name or phone is skipped, but each kept contact's id is still i,
            // so ids match the stored slot indexes that deleteEmergencyContact shifts.
            if (name != null && phone != null) {
                contacts.add(EmergencyContact(i.toLong(), name, phone, relationship ?: ""))
            }
        }

        return contacts
    }

    /**
     * Save emergency contact to persistent storage
     */
    fun saveEmergencyContact(context: Context, contact: EmergencyContact) {
        val prefs = context.getSharedPreferences("emergency_contacts", Context.MODE_PRIVATE)
        // The new contact's slot index is the current count, so it is appended at the end and
        // contact.id is not used.
        val currentCount = prefs.getInt("count", 0)

        val editor = prefs.edit()
        editor.putString("contact_${currentCount}_name", contact.name)
        editor.putString("contact_${currentCount}_phone", contact.phone)
        editor.putString("contact_${currentCount}_relationship", contact.relationship)
        editor.putInt("count", currentCount + 1)
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()

        Logger.i("Emergency contact saved: ${contact.name}")
    }

    /**
     * Delete emergency contact from persistent storage
     */
    fun deleteEmergencyContact(context: Context, contactId: Long) {
        val prefs = context.getSharedPreferences("emergency_contacts", Context.MODE_PRIVATE)
        val contactCount = prefs.getInt("count", 0)

        // Shift all contacts after the deleted one
        for (i in contactId.toInt() until contactCount - 1) {
            // Example: with count 3, deleting id 0 copies slot 1 into 0 and slot 2 into 1, then
            // the code below removes slot 2 and sets count to 2. Each iteration applies its own
            // edit.
            val name = prefs.getString("contact_${i + 1}_name", null)
            val phone = prefs.getString("contact_${i + 1}_phone", null)
            val relationship = prefs.getString("contact_${i + 1}_relationship", null)

            prefs.edit()
                .putString("contact_${i}_name", name)
                .putString("contact_${i}_phone", phone)
                .putString("contact_${i}_relationship", relationship)
                .apply()
        }

        // Remove the last contact and decrement count
        prefs.edit()
            .remove("contact_${contactCount - 1}_name")
            .remove("contact_${contactCount - 1}_phone")
            .remove("contact_${contactCount - 1}_relationship")
            .putInt("count", contactCount - 1)
            .apply()

        // After this delete, contacts that came after the removed one each have an id one lower
        // than before.
        Logger.i("Emergency contact deleted: $contactId")
    }

    /**
     * Clear all emergency contacts
     */
    fun clearAllContacts(context: Context) {
        val prefs = context.getSharedPreferences("emergency_contacts", Context.MODE_PRIVATE)
        // clear removes every key in this file, including count, so getEmergencyContacts returns
        // an empty list afterwards. The active SOS id is kept in a separate file and stays
        // untouched.
        prefs.edit().clear().apply()
        Logger.i("All emergency contacts cleared")
    }

    /**
     * Store SOS ID for later updates/cancellation
     */
    private fun storeSosId(context: Context, sosId: String?) {
        if (sosId != null) {
            // This file holds at most one id under a single key, so a later successful trigger
            // overwrites the earlier id.
            val prefs = context.getSharedPreferences("sos_active", Context.MODE_PRIVATE)
            prefs.edit().putString("current_sos_id", sosId).apply()
        }
    }

    /**
     * Cancel active SOS
     */
    suspend fun cancelActiveSOS(context: Context): Result<String> = withContext(Dispatchers.IO) {
        try {
            val prefs = context.getSharedPreferences("sos_active", Context.MODE_PRIVATE)
            // A null here means no trigger has stored an id yet, or a cancel has already removed
            // it.
            val sosId = prefs.getString("current_sos_id", null)

            if (sosId == null) {
                return@withContext Result.failure(Exception("No active SOS"))
            }

            val apiClient = ApiClient(context)
            val request = eu.velvira.api.CancelSOSRequest(
                sosId = sosId,
                reason = "User cancelled"
            )

            // The stored ID is removed only when the backend reports success. It is kept if the
            // call throws or the response reports failure, so a retry can still find it.
            val response = apiClient.api.cancelSOS(request)

            // A failure response returns here, before the removal below, so the id stays stored.
            if (!response.success) {
                return@withContext Result.failure(Exception("Failed to cancel SOS"))
            }

            // Clear stored SOS ID
            prefs.edit().remove("current_sos_id").apply()

            // From here on, updateSOSLocation and cancelActiveSOS both fail with "No active SOS"
            // until a new trigger stores another id.
            Result.success("SOS cancelled")
        } catch (e: Exception) {
            Logger.e("Error cancelling SOS", e)
            Result.failure(e)
        }
    }

    /**
     * Update SOS location
     */
    suspend fun updateSOSLocation(context: Context, location: Location): Result<String> = withContext(Dispatchers.IO) {
        try {
            val prefs = context.getSharedPreferences("sos_active", Context.MODE_PRIVATE)
            // The same stored id as in cancelActiveSOS is used, so a location update only works
            // between a successful trigger and a successful cancel.
            val sosId = prefs.getString("current_sos_id", null)

            if (sosId == null) {
                return@withContext Result.failure(Exception("No active SOS"))
            }

            val apiClient = ApiClient(context)
            val request = eu.velvira.api.UpdateSOSStatusRequest(
                sosId = sosId,
                location = eu.velvira.api.LocationData(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    altitude = location.altitude,
                    accuracy = location.accuracy.toDouble(),
                    timestamp = System.currentTimeMillis().toString()
                )
            )

            // The response is not inspected, so success is returned whenever this call completes
            // without throwing.
            apiClient.api.updateSOSStatus(request)

            Result.success("SOS location updated")
        } catch (e: Exception) {
            Logger.e("Error updating SOS location", e)
            // Any exception from building the client or from the network call comes back as the
            // failure value.
            Result.failure(e)
        }
    }
}
