/*
 * Wraps the backend's fuel-log endpoints as suspend functions that switch to the IO dispatcher and
 * turn every outcome into a Kotlin Result. A success needs the response's success flag. Otherwise
 * the result is a failure carrying the server message or a fixed text, and any thrown exception
 * also becomes a failure instead of propagating. The sync path feeds locally stored FuelLog
 * entries one by one through the add path, filling in the motorcycle from the local ride database.
 * No state is kept between calls, so they can run in any order.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.FuelLogApi
import eu.velvira.api.FuelLogApiRequest
import eu.velvira.data.FuelLog
import eu.velvira.database.RideDatabase
import eu.velvira.util.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FuelLogManager - Gestisce le operazioni sul backend per i fuel log
 * Sincronizza i fuel log locali con il backend
 */
object FuelLogManager {

    /**
     * Aggiungi un fuel log al backend
     */
    suspend fun addFuelLog(
        context: Context,
        motorcycleId: String? = null,
        liters: Double,
        pricePerLiter: Double,
        odometer: Int? = null,
        location: String? = null,
        notes: String? = null,
        timestamp: Long = System.currentTimeMillis()
    ): Result<String> = withContext(Dispatchers.IO) {
        return@withContext try {
            Logger.i("⛽ Adding fuel log: ${liters}L @ €${pricePerLiter}/L")
            
            // A new ApiClient is built from the context on each call rather than shared.
            val apiClient = ApiClient(context)
            
            // The pattern carries no zone, so the text is wall-clock time in the device's default
            // time zone; Locale.US keeps the digits ASCII. With the zone set to UTC, a timestamp
            // of 0 gives "1970-01-01 00:00:00".
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Date(timestamp))
            
            // The total is computed here rather than taken from the caller: 12.5 L at 1.80 per
            // litre sends roughly 22.5, within double rounding.
            val request = FuelLogApiRequest(
                motorcycleId = motorcycleId,
                liters = liters,
                pricePerLiter = pricePerLiter,
                totalCost = liters * pricePerLiter,
                odometer = odometer,
                location = location,
                notes = notes,
                timestamp = time
            )

            val response = apiClient.api.addFuelLog(request)
            val fuelLogId = response.fuelLogId

            // Both conditions must hold, so a response flagged successful but without an id still
            // counts as a failure.
            if (response.success && fuelLogId != null) {
                Logger.i("✅ Fuel log added: $fuelLogId")
                Result.success(fuelLogId)
            } else {
                Logger.e("Failed to add fuel log: ${response.message}")
                // When the server sends no message, as in the missing-id case above, the fixed
                // text is used instead.
                Result.failure(Exception(response.message ?: "Failed to add fuel log"))
            }
        } catch (e: Exception) {
            // Network, parsing and ApiClient errors all end here and are returned as a failure,
            // never thrown to the caller.
            Logger.e("Error adding fuel log", e)
            Result.failure(e)
        }
    }

    /**
     * Recupera fuel log dal backend
     */
    suspend fun getFuelLogs(
        context: Context,
        motorcycleId: String,
        page: Int = 1,
        limit: Int = 50
    ): Result<List<FuelLogApi>> = withContext(Dispatchers.IO) {
        return@withContext try {
            Logger.i("📋 Fetching fuel logs for motorcycle=$motorcycleId: page=$page, limit=$limit")
            
            val apiClient = ApiClient(context)
            // Page and limit go to the server unchecked; with the defaults this asks for the first
            // 50 logs.
            val response = apiClient.api.getFuelLogs(motorcycleId, page, limit)

            if (response.success) {
                Logger.i("✅ Retrieved ${response.fuelLogs.size} fuel logs")
                // The caller gets the API's FuelLogApi objects as sent, not local FuelLog
                // entities.
                Result.success(response.fuelLogs)
            } else {
                Logger.e("Failed to fetch fuel logs")
                // This branch has no server message to pass on, so the failure always carries the
                // same fixed text.
                Result.failure(Exception("Failed to fetch fuel logs"))
            }
        } catch (e: Exception) {
            Logger.e("Error fetching fuel logs", e)
            Result.failure(e)
        }
    }

    /**
     * Elimina un fuel log
     */
    suspend fun deleteFuelLog(
        context: Context,
        fuelLogId: String
    ): Result<Boolean> = withContext(Dispatchers.IO) {
        return@withContext try {
            Logger.i("🗑️ Deleting fuel log: $fuelLogId")
            
            val apiClient = ApiClient(context)
            val response = apiClient.api.deleteFuelLog(fuelLogId)

            if (response.success) {
                Logger.i("✅ Fuel log deleted successfully")
                // Success only ever carries true; a refused delete is reported as a failure, not
                // as false.
                Result.success(true)
            } else {
                Logger.e("Failed to delete fuel log: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to delete"))
            }
        } catch (e: Exception) {
            Logger.e("Error deleting fuel log", e)
            Result.failure(e)
        }
    }

    /**
     * Recupera statistiche fuel
     */
    suspend fun getFuelStatistics(
        context: Context,
        motorcycleId: String
    ): Result<FuelStats> = withContext(Dispatchers.IO) {
        return@withContext try {
            Logger.i("📊 Fetching fuel statistics for motorcycle: $motorcycleId")
            
            val apiClient = ApiClient(context)
            val response = apiClient.api.getFuelStatistics(motorcycleId)

            if (response.success) {
                // The four stats fields are copied one-to-one into FuelStats; the units in the
                // logs below are as the log text states them.
                val stats = FuelStats(
                    totalFuelConsumed = response.stats.totalFuelConsumed,
                    avgFuelConsumption = response.stats.avgFuelConsumption,
                    totalDistance = response.stats.totalDistance,
                    totalRides = response.stats.totalRides
                )
                
                Logger.i("✅ Statistics retrieved")
                Logger.i("   Total Fuel: ${stats.totalFuelConsumed}L")
                Logger.i("   Avg Consumption: ${stats.avgFuelConsumption}L/100km")
                Logger.i("   Total Distance: ${stats.totalDistance}km")
                
                Result.success(stats)
            } else {
                Logger.e("Failed to fetch fuel statistics")
                Result.failure(Exception("Failed to fetch statistics"))
            }
        } catch (e: Exception) {
            Logger.e("Error fetching fuel statistics", e)
            Result.failure(e)
        }
    }

    /**
     * Sincronizza fuel log locali con il backend
     */
    suspend fun syncLocalFuelLogs(
        context: Context,
        localFuelLogs: List<FuelLog>
    ): Result<Int> = withContext(Dispatchers.IO) {
        return@withContext try {
            Logger.i("🔄 Syncing ${localFuelLogs.size} local fuel logs to backend...")
            
            var syncedCount = 0
            localFuelLogs.forEach { fuelLog ->
                try {
                    // Each local log goes through addFuelLog with its own date and the motorcycle
                    // of its ride (none for a log outside a ride). Nothing marks a log as sent, so
                    // calling this again posts the same logs again.
                    val result = addFuelLog(
                        context = context,
                        motorcycleId = fuelLog.rideSessionId?.let {
                            // Returns null, and so sends no motorcycle, when the log's ride
                            // session is not found in the local database.
                            RideDatabase.getDatabase(context).rideSessionDao().getSession(it)?.motorcycleId
                        },
                        liters = fuelLog.liters,
                        pricePerLiter = fuelLog.pricePerLiter,
                        odometer = fuelLog.odometer,
                        location = fuelLog.location,
                        notes = fuelLog.notes,
                        timestamp = fuelLog.timestamp
                    )
                    // A failed Result only goes unrecorded here; addFuelLog has already logged its
                    // reason.
                    if (result.isSuccess) syncedCount++
                } catch (e: Exception) {
                    // Catching per log keeps one failing entry, such as a database lookup error,
                    // from stopping the rest.
                    Logger.e("Failed to sync fuel log", e)
                }
            }

            Logger.i("✅ Synced $syncedCount/${localFuelLogs.size} fuel logs")
            // The overall result is a success even when no log was sent; an empty list gives
            // success with 0.
            Result.success(syncedCount)
        } catch (e: Exception) {
            Logger.e("Error syncing fuel logs", e)
            Result.failure(e)
        }
    }
}
