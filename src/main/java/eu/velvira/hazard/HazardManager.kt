/*
 * Keeps an in-memory set of road hazards shared among riders. Local reports are stored and then
 * sent as a HazardAlert through NetworkEngine. Hazards received from other riders are stored
 * without being sent on. Every change to the map republishes hazardList as a snapshot sorted
 * newest first. Nothing is persisted, so entries stay until cleanupOldHazards, removeHazard or
 * clearAll drops them.
 */
package eu.velvira.hazard

import android.content.Context
import android.location.Location

import eu.velvira.network.NetworkEngine
import eu.velvira.network.ctrl.ControlMessage
import eu.velvira.util.Logger

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HazardManager(private val context: Context, private val networkEngine: NetworkEngine) {
    /**
     * Keys are a random UUID for own reports and "nodeId-timestamp" for received ones.
     */
    private val hazards = ConcurrentHashMap<String, IntercomHazard>()
    private val _hazardList = MutableStateFlow<List<IntercomHazard>>(emptyList())
    val hazardList: StateFlow<List<IntercomHazard>> = _hazardList
    
    fun reportHazard(type: IntercomHazardType, latitude: Double, longitude: Double, severity: Int, description: String = ""): String {
        val hazardId = UUID.randomUUID().toString()
        val hazard = IntercomHazard(
            id = hazardId,
            type = type,
            latitude = latitude,
            longitude = longitude,
            severity = severity,
            description = description,
            reportedBy = networkEngine.hashCode(),
            timestamp = System.currentTimeMillis(),
            isMyReport = true
        )
        
        hazards[hazardId] = hazard
        updateHazardList()
        
        // Broadcast to other riders
        broadcastHazard(hazard)
        
        Logger.i("Hazard reported: $type at $latitude, $longitude")
        return hazardId
    }
    
    private fun broadcastHazard(hazard: IntercomHazard) {
        val hazardMsg = ControlMessage.HazardAlert(
            nodeId = networkEngine.hashCode(),
            timestamp = hazard.timestamp,
            hazardType = hazard.type.name.lowercase(),
            latitude = hazard.latitude,
            longitude = hazard.longitude,
            severity = hazard.severity,
            description = hazard.description
        )
        
        networkEngine.sendControl(hazardMsg)
        Logger.d("Hazard broadcast: ${hazard.type}")
    }
    
    fun onHazardReceived(nodeId: Int, type: String, latitude: Double, longitude: Double, 
                       severity: Int, description: String, timestamp: Long) {
        // The id comes from sender and timestamp, so a repeat of the same alert produces the same
        // key and is dropped. For example, node 7 with timestamp 1000 gives "7-1000" both times.
        val hazardId = "$nodeId-$timestamp"
        
        if (hazards.containsKey(hazardId)) {
            Logger.d("Hazard already known: $hazardId")
            return
        }
        
        // broadcastHazard sends the lowercased enum name, so uppercase() restores it. Any name
        // that matches no constant falls back to OTHER instead of throwing.
        val hazardType = try {
            IntercomHazardType.valueOf(type.uppercase())
        } catch (e: IllegalArgumentException) {
            IntercomHazardType.OTHER
        }
        
        val hazard = IntercomHazard(
            id = hazardId,
            type = hazardType,
            latitude = latitude,
            longitude = longitude,
            severity = severity,
            description = description,
            reportedBy = nodeId,
            timestamp = timestamp,
            isMyReport = false
        )
        
        hazards[hazardId] = hazard
        updateHazardList()
        
        Logger.i("Received hazard from rider $nodeId: $type at $latitude, $longitude")
    }
    
    /**
     * Serializes building and publishing snapshots when several threads change the map at once.
     */
    @Synchronized
    private fun updateHazardList() {
        _hazardList.value = hazards.values
            .sortedByDescending { it.timestamp }
    }
    
    fun getHazardsNear(latitude: Double, longitude: Double, radiusMeters: Int): List<IntercomHazard> {
        // Distances are in meters and the radius bound is inclusive. Results are sorted nearest
        // first, and each distance is computed twice, once to filter and once to sort.
        return hazards.values.filter { hazard ->
            calculateDistance(latitude, longitude, hazard.latitude, hazard.longitude) <= radiusMeters
        }.sortedBy { hazard ->
            calculateDistance(latitude, longitude, hazard.latitude, hazard.longitude)
        }
    }
    
    fun getHazardsByType(type: IntercomHazardType): List<IntercomHazard> {
        return hazards.values
            .filter { it.type == type }
            .sortedByDescending { it.timestamp }
    }
    
    fun cleanupOldHazards() {
        // Remove hazards older than 1 hour
        val now = System.currentTimeMillis()
        // Age is measured from the hazard's own timestamp, which for received hazards comes from
        // the sender.
        val expiredTime = 3600_000L // 1 hour
        
        // removeAll on the entries view deletes straight from the map and returns true if anything
        // went, so the list is republished only then.
        val removed = hazards.entries.removeAll { (id, hazard) ->
            val isExpired = (now - hazard.timestamp) > expiredTime
            if (isExpired) {
                Logger.d("Removed old hazard: $id")
            }
            isExpired
        }
        
        if (removed) {
            updateHazardList()
        }
    }
    
    fun removeHazard(hazardId: String) {
        hazards.remove(hazardId)
        updateHazardList()
        Logger.i("Hazard removed: $hazardId")
    }
    
    fun clearAll() {
        hazards.clear()
        updateHazardList()
        Logger.i("All hazards cleared")
    }
    
    /**
     * distanceBetween writes the distance in meters into the first slot of the one-element array.
     */
    private fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        return results[0]
    }
    
    fun getHazardCount(): Int = hazards.size
    
    /**
     * Returns only hazards reported on this device, in map iteration order rather than sorted.
     */
    fun getMyHazards(): List<IntercomHazard> {
        return hazards.values.filter { it.isMyReport }
    }
}
