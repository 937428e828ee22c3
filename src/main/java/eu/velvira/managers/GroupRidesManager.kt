/*
 * Wraps the group-ride server calls made through an ApiClient built from the given context, and
 * turns each response into a Result. Every suspend call catches failures into Result.failure but
 * rethrows CancellationException, so coroutine cancellation still propagates. loadActiveRides,
 * loadRideDetails and loadParticipants publish their data into the activeRides, currentRide and
 * participants flows, and endRide clears currentRide. Joining, leaving, starting or messaging
 * changes no cached state, so callers must reload afterwards to see the effect. Location points
 * are queued locally by addLocationToBatch and sent later, one request per point, by
 * uploadLocationBatch.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.CreateGroupRideRequest
import eu.velvira.api.GroupRide
import eu.velvira.api.GroupRideLocationUpdate
import eu.velvira.api.GroupRideMessage
import eu.velvira.api.GroupRideMessageRequest
import eu.velvira.api.GroupRideParticipant
import eu.velvira.api.JoinGroupRideRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GroupRidesManager(private val context: Context) {
    
    private val apiClient = ApiClient(context)
    
    /**
     * Each mutable flow stays private and is exposed only as a read-only StateFlow, so only this
     * class's methods can change what observers see.
     */
    private val _activeRides = MutableStateFlow<List<GroupRide>>(emptyList())
    val activeRides: StateFlow<List<GroupRide>> = _activeRides.asStateFlow()
    
    private val _currentRide = MutableStateFlow<GroupRide?>(null)
    val currentRide: StateFlow<GroupRide?> = _currentRide.asStateFlow()
    
    private val _participants = MutableStateFlow<List<GroupRideParticipant>>(emptyList())
    val participants: StateFlow<List<GroupRideParticipant>> = _participants.asStateFlow()
    
    /**
     * Holds the queued location updates, oldest first. It has no public view and is shortened only
     * by uploadLocationBatch.
     */
    private val _locationBatch = MutableStateFlow<List<GroupRideLocationUpdate>>(emptyList())
    
    suspend fun createGroupRide(
        title: String,
        description: String,
        startTime: String,
        startLocation: String? = null,
        startLat: Double? = null,
        startLng: Double? = null,
        estimatedDuration: Int? = null,
        maxParticipants: Int? = null,
        isPublic: Boolean = true
    ): Result<GroupRide> {
        return try {
            // groupId and plannedRoute are always sent as null from here, so rides created through
            // this method never carry a group or a route.
            val request = CreateGroupRideRequest(
                title = title,
                description = description,
                startLocation = startLocation,
                startLat = startLat,
                startLng = startLng,
                startTime = startTime,
                estimatedDuration = estimatedDuration,
                maxParticipants = maxParticipants,
                isPublic = isPublic,
                groupId = null,
                plannedRoute = null
            )
            
            val response = apiClient.api.createGroupRide(request)
            // A response flagged as successful but without a ride still counts as a failure, so a
            // success Result always holds a non-null ride.
            if (response.success && response.ride != null) {
                Result.success(response.ride)
            } else {
                Result.failure(Exception("Failed to create group ride"))
            }
        } catch (e: Exception) {
            // CancellationException is itself an Exception, so without this check a cancelled
            // coroutine would be handed a failure Result instead of being cancelled.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun joinGroupRide(rideId: String): Result<Unit> {
        return try {
            val request = JoinGroupRideRequest(rideId)
            val response = apiClient.api.joinGroupRide(request)
            // Only the success flag is checked. The participants flow is not refreshed here, so
            // loadParticipants has to be called again to show the new member.
            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to join group ride"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun leaveGroupRide(rideId: String): Result<Unit> {
        return try {
            val response = apiClient.api.leaveGroupRide(rideId)
            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to leave group ride"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun loadActiveRides(): Result<List<GroupRide>> {
        return try {
            val response = apiClient.api.getActiveGroupRides()
            if (response.success) {
                // On success the cached list is replaced as a whole. On failure or exception the
                // previous list stays in place and observers are not notified.
                _activeRides.value = response.rides
                Result.success(response.rides)
            } else {
                Result.failure(Exception("Failed to load active rides"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun loadRideDetails(rideId: String): Result<GroupRide> {
        return try {
            val response = apiClient.api.getGroupRide(rideId)
            if (response.success && response.ride != null) {
                // currentRide is set only by this method and cleared only by endRide, so it
                // reflects the last ride whose details loaded.
                _currentRide.value = response.ride
                Result.success(response.ride)
            } else {
                Result.failure(Exception("Failed to load ride details"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun loadParticipants(rideId: String): Result<List<GroupRideParticipant>> {
        return try {
            val response = apiClient.api.getGroupRideParticipants(rideId)
            if (response.success) {
                // The list replaces any earlier one even when it came from a different ride,
                // because the flow does not track which rideId it belongs to.
                _participants.value = response.participants
                Result.success(response.participants)
            } else {
                Result.failure(Exception("Failed to load participants"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    fun addLocationToBatch(rideId: String, latitude: Double, longitude: Double, speed: Double?, altitude: Double?, timestamp: String) {
        val locationUpdate = GroupRideLocationUpdate(
            rideId = rideId,
            latitude = latitude,
            longitude = longitude,
            speed = speed,
            altitude = altitude,
            timestamp = timestamp
        )
        
        // Assigning a new list rather than mutating the old one gives the StateFlow a new value,
        // so collectors are notified. New points are appended at the end, which keeps them in
        // arrival order.
        _locationBatch.value = _locationBatch.value + locationUpdate
    }
    
    suspend fun uploadLocationBatch(rideId: String): Result<Unit> {
        return try {
            // The snapshot fixes which points this call sends. Removing only snapshot.size entries
            // from the front afterwards keeps any points added meanwhile: with 3 in the snapshot
            // and 2 added during upload, the queue holds 5, and drop(3) leaves the 2 new ones. If
            // any request throws, nothing is removed and the whole snapshot stays queued.
            val batch = _locationBatch.value
            if (batch.isEmpty()) {
                // An empty queue returns success without making any network call.
                return Result.success(Unit)
            }
            
            // Upload each location update
            batch.forEach { locationUpdate ->
                apiClient.api.updateGroupRideLocation(locationUpdate)
            }
            
            // Remove the uploaded updates from the batch after successful upload
            _locationBatch.value = _locationBatch.value.drop(batch.size)
            
            Result.success(Unit)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun startRide(rideId: String): Result<Unit> {
        return try {
            // Starting a ride leaves currentRide unchanged, so its status there stays as last
            // loaded until loadRideDetails runs again.
            val response = apiClient.api.startGroupRide(rideId)
            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to start ride"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun endRide(rideId: String): Result<Unit> {
        return try {
            val response = apiClient.api.endGroupRide(rideId)
            if (response.success) {
                // currentRide is cleared only when the server confirms the end. A failed call
                // keeps the ride in place.
                _currentRide.value = null
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to end ride"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    suspend fun sendMessage(rideId: String, message: String): Result<Unit> {
        return try {
            val request = GroupRideMessageRequest(rideId, message)
            val response = apiClient.api.sendGroupRideMessage(request)
            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to send message"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
    
    /**
     * since is passed to the API as given, and null is forwarded unchanged. Unlike the other load
     * methods, the returned messages are not cached in any flow.
     */
    suspend fun loadMessages(rideId: String, since: String? = null): Result<List<GroupRideMessage>> {
        return try {
            val response = apiClient.api.getGroupRideMessages(rideId, since)
            if (response.success) {
                Result.success(response.messages)
            } else {
                Result.failure(Exception("Failed to load messages"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
}
