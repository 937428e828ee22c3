/*
 * Keeps the app's motorcycle list and its current motorcycle in observable state flows, filled
 * from the backend through an API client. Each write (add, update, delete, set current) calls the
 * backend first and, only on a success response, reloads the whole list, so the flows follow the
 * server instead of being edited locally. loadMotorcycles is the only method that writes any of
 * the flows, the loading flag included. Each suspend method returns a Result rather than throwing,
 * except that coroutine cancellation is rethrown. Callers share one instance obtained through
 * getInstance.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.Motorcycle
import eu.velvira.api.MotorcycleRequest
import eu.velvira.api.SetCurrentMotoRequest
import eu.velvira.api.UpdateMotorcycleRequest
import eu.velvira.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

/**
 * Manager for motorcycles via the backend API
 */
class MotorcyclesManager(private val context: Context) {
    
    /**
     * Built from the context the constructor receives; through getInstance that is the application
     * context, so the long-lived singleton does not keep an activity alive.
     */
    private val apiClient = ApiClient(context)
    
    // ✅ Backend data
    private val _motorcycles = MutableStateFlow<List<Motorcycle>>(emptyList())
    /**
     * Empty until the first successful load, then replaced as a whole by each successful load; a
     * failed load leaves the previous list in place.
     */
    val motorcycles: StateFlow<List<Motorcycle>> = _motorcycles.asStateFlow()
    
    private val _currentMotorcycle = MutableStateFlow<Motorcycle?>(null)
    /**
     * Null until a successful load finds an entry with isCurrent, and set back to null by any
     * successful load in which no entry has it.
     */
    val currentMotorcycle: StateFlow<Motorcycle?> = _currentMotorcycle.asStateFlow()
    
    // State
    private val _isLoading = MutableStateFlow(false)
    /**
     * True only while loadMotorcycles runs; the write methods do not set it for their own request,
     * only through the reload they trigger.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    // Singleton
    companion object {
        // Makes an instance assigned inside the lock visible to other threads doing the unlocked
        // first check.
        @Volatile
        private var instance: MotorcyclesManager? = null
        
        fun getInstance(context: Context): MotorcyclesManager {
            // Double-checked locking: the first read skips the lock once an instance exists, and
            // the second read inside the lock stops two racing threads from each creating one.
            // Later calls ignore the context they pass.
            return instance ?: synchronized(this) {
                instance ?: MotorcyclesManager(context.applicationContext).also { 
                    instance = it 
                }
            }
        }
    }
    
    /**
     * Load all motorcycles from backend
     * Finds current motorcycle (isCurrent = true)
     */
    suspend fun loadMotorcycles(): Result<List<Motorcycle>> {
        return try {
            // Set before the request and reset in finally, so it returns to false on success,
            // failure and cancellation alike.
            _isLoading.value = true
            Logger.d("📍 MotorcyclesManager: Loading motorcycles...")
            
            val response = apiClient.api.getMotorcycles()
            
            // When success is false the flows keep their previous data and the caller gets a
            // generic failure.
            if (response.success) {
                _motorcycles.value = response.motorcycles
                
                // Find current motorcycle
                val currentMoto = response.motorcycles.find { it.isCurrent }
                _currentMotorcycle.value = currentMoto
                
                Logger.i("✅ Loaded ${response.motorcycles.size} motorcycles, current: ${currentMoto?.brand} ${currentMoto?.model}")
                
                Result.success(response.motorcycles)
            } else {
                Logger.e("❌ Failed to load motorcycles")
                Result.failure(Exception("Failed to load motorcycles"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            // Unlike the write methods, the returned message carries only the status code, for
            // example HTTP 401; the error body reaches only the log.
            Result.failure(Exception("Failed to load motorcycles: HTTP ${e.code()}"))
        } catch (e: Exception) {
            // CancellationException is itself an Exception, so without this rethrow a cancelled
            // load would be turned into a failed Result and the caller's coroutine would keep
            // running.
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading motorcycles: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }
    
    /**
     * Add new motorcycle
     */
    suspend fun addMotorcycle(
        brand: String,
        model: String,
        year: Int,
        mileage: Int? = null,
        color: String? = null,
        notes: String? = null,
        photo: String? = null
    ): Result<Motorcycle> {
        return try {
            Logger.d("📍 Adding motorcycle: $brand $model ($year)")
            
            val request = MotorcycleRequest(
                brand = brand,
                model = model,
                year = year,
                mileage = mileage,
                color = color,
                notes = notes,
                photo = photo
            )
            
            val response = apiClient.api.addMotorcycle(request)
            
            // Copied into a local so that the null check below lets it be used as non-null.
            val motorcycle = response.motorcycle
            // The reload's own Result is ignored, so the add still reports success even if the
            // refresh fails. The motorcycle returned comes from the add response, not from the
            // reloaded list.
            if (response.success && motorcycle != null) {
                // Refresh motorcycles list
                loadMotorcycles()
                
                Logger.i("✅ Motorcycle added: ${motorcycle.id}")
                Result.success(motorcycle)
            } else {
                Logger.e("❌ Failed to add motorcycle: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to add motorcycle"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            // A null error body is interpolated as the text null in this message.
            Result.failure(Exception("Failed to add motorcycle: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error adding motorcycle: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Update existing motorcycle
     */
    suspend fun updateMotorcycle(
        motorcycleId: String,
        brand: String? = null,
        model: String? = null,
        year: Int? = null,
        mileage: Int? = null,
        color: String? = null,
        notes: String? = null,
        photo: String? = null
    ): Result<Motorcycle> {
        return try {
            Logger.d("📍 Updating motorcycle: $motorcycleId")
            
            // Only motorcycleId is required; every other field defaults to null when the caller
            // leaves it out.
            val request = UpdateMotorcycleRequest(
                motorcycleId = motorcycleId,
                brand = brand,
                model = model,
                year = year,
                mileage = mileage,
                color = color,
                notes = notes,
                photo = photo
            )
            
            val response = apiClient.api.updateMotorcycle(request)
            
            val motorcycle = response.motorcycle
            // Same pattern as add: the updated motorcycle comes from the response, and the reload
            // result is not checked.
            if (response.success && motorcycle != null) {
                // Refresh motorcycles list
                loadMotorcycles()
                
                Logger.i("✅ Motorcycle updated: $motorcycleId")
                Result.success(motorcycle)
            } else {
                Logger.e("❌ Failed to update motorcycle: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to update motorcycle"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to update motorcycle: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error updating motorcycle: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Delete motorcycle
     */
    suspend fun deleteMotorcycle(motorcycleId: String): Result<Unit> {
        return try {
            Logger.d("📍 Deleting motorcycle: $motorcycleId")
            
            val response = apiClient.api.deleteMotorcycle(motorcycleId)
            
            // The delete response carries no motorcycle, only the success flag; if the deleted
            // motorcycle was current, the reload decides the new current one, or null.
            if (response.success) {
                // Refresh motorcycles list
                loadMotorcycles()
                
                Logger.i("✅ Motorcycle deleted: $motorcycleId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to delete motorcycle: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to delete motorcycle"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to delete motorcycle: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error deleting motorcycle: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Set motorcycle as current
     */
    suspend fun setCurrentMotorcycle(motorcycleId: String): Result<Unit> {
        return try {
            Logger.d("📍 Setting current motorcycle: $motorcycleId")
            
            val request = SetCurrentMotoRequest(motorcycleId)
            val response = apiClient.api.setCurrentMotorcycle(request)
            
            // The current motorcycle is never set locally; currentMotorcycle changes only when the
            // reload reads isCurrent from the server, so it keeps the old value until the reload
            // completes.
            if (response.success) {
                // Refresh motorcycles list
                loadMotorcycles()
                
                Logger.i("✅ Current motorcycle set: $motorcycleId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to set current motorcycle: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to set current motorcycle"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to set current motorcycle: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error setting current motorcycle: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get current motorcycle ID
     */
    fun getCurrentMotorcycleId(): String? {
        // Reads the latest flow value without suspending; null before any successful load or when
        // no motorcycle is marked current.
        return _currentMotorcycle.value?.id
    }
}
