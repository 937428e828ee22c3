/*
 * Tracks the user's location sharing with friends against a backend reached through ApiClient, and
 * publishes sharing state, friends' locations and the last update time as StateFlows.
 * updateLocation allows a successful update at most once every 5 seconds and stops sharing once 4
 * hours have passed since the first successful update, calling stopSharing to end the session.
 * stopSharing clears both timestamps, so the next successful update opens a new window.
 * getMyLocation resyncs isSharing from the server. getFriendsLocations and loadFriendsLocations
 * both refresh the cached friend list, which getFriendLocation searches without a network call.
 */
package eu.velvira.managers

import android.content.Context

import eu.velvira.api.ApiClient
import eu.velvira.api.FriendLocation
import eu.velvira.api.FriendsLocationsResponse
import eu.velvira.api.LocationUpdate
import eu.velvira.api.MyLocation
import eu.velvira.util.Logger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import retrofit2.HttpException

/**
 * Manager pre zdieľanie polohy s priateľmi
 * Riadi cyklus poloha zdieľaná → stopnutie, rate limiting, automatické vypnutie
 */
class LocationSyncManager(private val context: Context) {
    
    companion object {
        @Volatile
        private var instance: LocationSyncManager? = null
        private const val MIN_UPDATE_INTERVAL_MS = 5000L // 5 sekúnd medzi update-ami
        private const val MAX_SHARING_DURATION_MS = 4 * 60 * 60 * 1000L // 4 hodiny
        
        /**
         * Double-checked locking: the volatile field lets the unsynchronized first check see a
         * finished instance, and the second check inside the lock stops two threads from both
         * constructing one. The application context is stored so the singleton does not hold on to
         * an Activity.
         */
        fun getInstance(context: Context): LocationSyncManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = LocationSyncManager(context.applicationContext)
                    }
                }
            }
            // The block above has always assigned the field by this point, so the non-null
            // assertion holds.
            return instance!!
        }
    }
    
    private val apiClient = ApiClient(context)
    
    // Stav zdieľania polohy
    private val _isSharing = MutableStateFlow(false)
    /**
     * Set to true by a successful update and to false by a successful stop. getMyLocation also
     * overwrites it with the server's answer.
     */
    val isSharing: StateFlow<Boolean> = _isSharing.asStateFlow()
    
    private val _friendsLocations = MutableStateFlow<List<FriendLocation>>(emptyList())
    val friendsLocations: StateFlow<List<FriendLocation>> = _friendsLocations.asStateFlow()
    
    private val _lastUpdateTime = MutableStateFlow<Long?>(null)
    /**
     * Only successful updates set this, so failed calls do not restart the 5-second wait.
     * stopSharing resets it to null, which lifts the rate limit at once.
     */
    val lastUpdateTime: StateFlow<Long?> = _lastUpdateTime.asStateFlow()
    
    /**
     * This is the start of the 4-hour window. It is set only by the first successful update after
     * a stop and is cleared only by a successful stopSharing; getMyLocation leaves it unchanged.
     */
    private var sharingStartTime: Long? = null
    
    /**
     * Aktualizuje moju polohu na backende
     */
    suspend fun updateLocation(
        latitude: Double,
        longitude: Double,
        speed: Double? = null,
        heading: Double? = null,
        altitude: Double? = null,
        accuracy: Double? = null
    ): Result<Unit> {
        return try {
            // RATE LIMITING: Kontrola či neprišli zdieľať príliš rýchlo
            val lastUpdate = _lastUpdateTime.value
            // Take a last update at t=10000. A call at t=13000 gives 3000 < 5000 and is rejected.
            // A call at t=15000 gives 5000, which is not less than 5000, so it passes.
            if (lastUpdate != null && System.currentTimeMillis() - lastUpdate < MIN_UPDATE_INTERVAL_MS) {
                Logger.w("⚠️ Rate limit: Too soon since last update")
                return Result.failure(Exception("Rate limit: Wait at least 5 seconds between updates"))
            }
            
            // AUTO-STOP: Kontrola či sa nezdieľa príliš dlho
            if (sharingStartTime != null && 
                System.currentTimeMillis() - sharingStartTime!! > MAX_SHARING_DURATION_MS) {
                Logger.w("⚠️ Max sharing duration reached (4 hours), auto-stopping")
                // The failure below is returned whether or not the stop succeeded. If stopSharing
                // fails, sharingStartTime remains set, so the next call reaches this branch and
                // tries to stop again.
                stopSharing()
                return Result.failure(Exception("Max sharing duration reached (4 hours)"))
            }
            
            Logger.d("📍 LocationSyncManager: Updating location ($latitude, $longitude)")
            
            val request = LocationUpdate(
                latitude = latitude,
                longitude = longitude,
                speed = speed,
                heading = heading,
                altitude = altitude,
                accuracy = accuracy
            )
            
            val response = apiClient.api.updateLocation(request)
            
            // On success, the timestamps are set after the network call returns, so the 5-second
            // interval is measured from when the response arrived.
            if (response.success) {
                _isSharing.value = true
                _lastUpdateTime.value = System.currentTimeMillis()
                if (sharingStartTime == null) {
                    sharingStartTime = System.currentTimeMillis()
                }
                Logger.i("✅ Location updated")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to update location: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to update location"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // Only 401 and 429 get fixed messages. Any other code embeds the raw error body, which
            // reads "null" when the body is absent.
            val errorMsg = when(e.code()) {
                401 -> "Session expired. Please login again."
                429 -> "Rate limit exceeded. Wait at least 5 seconds between updates."
                else -> "Failed to update location: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Logger.e("❌ Error updating location: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Získa polohy priateľov
     */
    suspend fun getFriendsLocations(): FriendsLocationsResponse? {
        // Returns the raw response even when success is false; in that case the cached list is
        // left as it was. Any exception, HTTP errors included, becomes null.
        return try {
            Logger.d("📍 Getting friends' locations...")
            val response = apiClient.api.getFriendsLocations()
            
            if (response.success) {
                _friendsLocations.value = response.locations
                Logger.i("✅ Got ${response.count} friends' locations")
            }
            
            response
        } catch (e: Exception) {
            Logger.e("❌ Error getting friends' locations: ${e.message}", e)
            null
        }
    }
    
    /**
     * Načíta polohy priateľov
     */
    suspend fun loadFriendsLocations(): Result<List<FriendLocation>> {
        // Makes the same request as getFriendsLocations but wraps the outcome in a Result. The
        // HTTP error body is logged but not passed on to the caller.
        return try {
            Logger.d("📍 Loading friends' locations...")
            val response = apiClient.api.getFriendsLocations()
            
            if (response.success) {
                _friendsLocations.value = response.locations
                Logger.i("✅ Loaded ${response.count} friends' locations")
                Result.success(response.locations)
            } else {
                Logger.e("❌ Failed to load friends' locations")
                Result.failure(Exception("Failed to load friends' locations"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load friends' locations"))
        } catch (e: Exception) {
            Logger.e("❌ Error loading friends' locations: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Získa moju aktuálnu polohu
     */
    suspend fun getMyLocation(): Result<MyLocation?> {
        return try {
            Logger.d("📍 Getting my shared location...")
            val response = apiClient.api.getMyLocation()
            
            // A response that is unsuccessful or has no location is treated as "not sharing" and
            // returns success(null) rather than a failure.
            if (response.success && response.location != null) {
                _isSharing.value = response.location.isActive
                Logger.i("✅ Got my location, active: ${response.location.isActive}")
                Result.success(response.location)
            } else {
                _isSharing.value = false
                Logger.i("ℹ️ No active location sharing")
                Result.success(null)
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to get my location"))
        } catch (e: Exception) {
            Logger.e("❌ Error getting my location: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Zastaví zdieľanie polohy
     */
    suspend fun stopSharing(): Result<Unit> {
        return try {
            Logger.d("📍 Stopping location sharing...")
            // Local state is cleared only once the server confirms the stop. On failure, isSharing
            // and both timestamps keep their values.
            val response = apiClient.api.stopLocationSharing()
            
            if (response.success) {
                _isSharing.value = false
                _lastUpdateTime.value = null
                sharingStartTime = null
                Logger.i("✅ Location sharing stopped")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to stop location sharing: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to stop sharing"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to stop sharing"))
        } catch (e: Exception) {
            Logger.e("❌ Error stopping location sharing: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Helper funkcia - kontroluj či sa prekročil limit
     */
    fun isSharingDurationExceeded(): Boolean {
        // Uses the same strict comparison as updateLocation, so exactly 4 hours (14,400,000 ms)
        // does not count as exceeded. This check does not stop sharing by itself.
        return if (sharingStartTime != null) {
            System.currentTimeMillis() - sharingStartTime!! > MAX_SHARING_DURATION_MS
        } else {
            false
        }
    }
    
    /**
     * Helper funkcia - vráti čas zdieľania v milisekundách
     */
    fun getSharingDuration(): Long? {
        return if (sharingStartTime != null) {
            // Elapsed time since the first successful update; a start one hour ago gives
            // 3,600,000. The result is null while no session is running.
            System.currentTimeMillis() - sharingStartTime!!
        } else {
            null
        }
    }
    
    /**
     * Helper funkcia - vyhľadaj polohu priateľa
     */
    fun getFriendLocation(userId: String): FriendLocation? {
        // Searches only the cached list for the first entry with this userId. It returns null
        // until a successful fetch has filled the list.
        return _friendsLocations.value.find { it.userId == userId }
    }
}
