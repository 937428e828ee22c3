/*
 * Fetches a motorcycle catalog (brands, models per brand, maintenance items per model, PIDs per
 * brand) through a Retrofit service built from ApiClient and returns each list wrapped in a
 * Result. Each getter runs on Dispatchers.IO and returns its cached list unless forceRefresh is
 * true. Otherwise it calls the service and caches the list only when the response reports success.
 * A response with success false or a thrown exception both become Result.failure, but only thrown
 * exceptions are logged. The four caches are fields shared by all getters and are emptied together
 * by clearCache.
 */
package eu.velvira.data.repository

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.Brand
import eu.velvira.api.MaintenanceItem
import eu.velvira.api.Model
import eu.velvira.api.MotorcycleCatalogApi
import eu.velvira.api.Pid
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MotorcycleRepository(context: Context) {
    private val apiClient = ApiClient(context)
    private val motorcycleApi = apiClient.retrofit.create(MotorcycleCatalogApi::class.java)
    
    // Cache for brands, models, maintenance schedules and PIDs
    private var brandsCache: List<Brand>? = null
    /**
     * modelsCache and pidsCache are keyed by brand id and maintenanceCache by model id; entries
     * have no expiry and stay until a forced refresh overwrites them or clearCache runs.
     */
    private val modelsCache = mutableMapOf<Int, List<Model>>()
    private val maintenanceCache = mutableMapOf<Int, List<MaintenanceItem>>()
    private val pidsCache = mutableMapOf<Int, List<Pid>>() // Cache PIDs by brand ID
    
    suspend fun getBrands(forceRefresh: Boolean = false): Result<List<Brand>> = withContext(Dispatchers.IO) {
        try {
            if (!forceRefresh && brandsCache != null) {
                return@withContext Result.success(brandsCache!!)
            }
            
            val response = motorcycleApi.getBrands()
            // An unsuccessful response leaves the cache untouched, so the next non-forced call
            // goes back to the network.
            if (response.success) {
                brandsCache = response.brands
                Result.success(response.brands)
            } else {
                Result.failure(Exception("Failed to fetch brands"))
            }
        } catch (e: Exception) {
            Logger.e("MotorcycleRepository: Error fetching brands", e)
            Result.failure(e)
        }
    }
    
    suspend fun getModels(brandId: Int, forceRefresh: Boolean = false): Result<List<Model>> = withContext(Dispatchers.IO) {
        try {
            // Presence of the key, not emptiness of the list, decides a hit, so a brand whose
            // models came back as an empty list is served from the cache afterwards.
            if (!forceRefresh && modelsCache.containsKey(brandId)) {
                return@withContext Result.success(modelsCache[brandId]!!)
            }
            
            val response = motorcycleApi.getModels(brandId = brandId)
            if (response.success) {
                modelsCache[brandId] = response.models
                Result.success(response.models)
            } else {
                Result.failure(Exception("Failed to fetch models"))
            }
        } catch (e: Exception) {
            Logger.e("MotorcycleRepository: Error fetching models for brand $brandId", e)
            Result.failure(e)
        }
    }
    
    suspend fun getMaintenance(modelId: Int, forceRefresh: Boolean = false): Result<List<MaintenanceItem>> = withContext(Dispatchers.IO) {
        try {
            if (!forceRefresh && maintenanceCache.containsKey(modelId)) {
                return@withContext Result.success(maintenanceCache[modelId]!!)
            }
            
            val response = motorcycleApi.getMaintenance(modelId = modelId)
            if (response.success) {
                maintenanceCache[modelId] = response.maintenance
                Result.success(response.maintenance)
            } else {
                Result.failure(Exception("Failed to fetch maintenance schedule"))
            }
        } catch (e: Exception) {
            Logger.e("MotorcycleRepository: Error fetching maintenance for model $modelId", e)
            Result.failure(e)
        }
    }
    
    suspend fun getPids(brandId: Int, forceRefresh: Boolean = false): Result<List<Pid>> = withContext(Dispatchers.IO) {
        try {
            if (!forceRefresh && pidsCache.containsKey(brandId)) {
                return@withContext Result.success(pidsCache[brandId]!!)
            }
            
            val response = motorcycleApi.getPids(brandId = brandId)
            if (response.success) {
                // Combine standard and proprietary PIDs if separate
                val allPids = response.pids ?: (response.standard_pids.orEmpty() + response.proprietary_pids.orEmpty())
                pidsCache[brandId] = allPids
                Result.success(allPids)
            } else {
                Result.failure(Exception("Failed to fetch PIDs"))
            }
        } catch (e: Exception) {
            Logger.e("MotorcycleRepository: Error fetching PIDs for brand $brandId", e)
            Result.failure(e)
        }
    }
    
    /**
     * After this, the first call to each getter for any key fetches from the service again, as if
     * forceRefresh were true.
     */
    fun clearCache() {
        brandsCache = null
        modelsCache.clear()
        maintenanceCache.clear()
        pidsCache.clear()
    }
}
