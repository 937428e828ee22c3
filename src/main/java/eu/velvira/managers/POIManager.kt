/*
 * Wraps remote point-of-interest endpoints as suspend functions that return Result values, so
 * callers get failures as values rather than as thrown exceptions. Each function moves to
 * Dispatchers.IO, builds a new ApiClient from the given Context, calls one endpoint, checks the
 * response's success flag and maps the payload into POI or POICategory models. The singleton keeps
 * no state between calls, so the functions can be called in any order. Search and detail lookups
 * share the same field-by-field conversion, which turns the numeric verified flag into a Boolean
 * and the createdAt text into epoch milliseconds. Category loading differs from the rest: it
 * answers a thrown error with a built-in list instead of a failure.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.AddPOIRequest
import eu.velvira.api.ApiClient
import eu.velvira.util.Logger
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * POI (Point of Interest) manager for handling API calls
 */
object POIManager {
    
    /**
     * Search for nearby POIs
     */
    suspend fun searchNearbyPOIs(
        context: Context,
        latitude: Double,
        longitude: Double,
        radius: Int = 20,
        category: String? = null
    ): Result<List<POI>> = withContext(Dispatchers.IO) {
        // Any exception from building the client, making the network call or mapping the records
        // is caught below and returned as Result.failure, so the caller only needs to inspect the
        // Result.
        try {
            Logger.i("🔍 Searching nearby POIs: lat=$latitude, lng=$longitude, radius=${radius}km, category=$category")
            
            val apiClient = ApiClient(context)
            // Arguments are passed by position in the order latitude, longitude, radius, category,
            // then a fixed 50, and a null category is forwarded as is.
            val response = apiClient.api.searchPOIs(latitude, longitude, radius, category, 50)
            
            // A response whose success flag is false counts as a failure even if it carries POIs,
            // and no partial list is returned.
            if (response.success) {
                Logger.i("✅ Found ${response.pois.size} POIs")
                
                // Convert API response to POI models
                val pois = response.pois.map { apiPoi ->
                    POI(
                        id = apiPoi.id.toString(),
                        name = apiPoi.name,
                        category = apiPoi.category,
                        latitude = apiPoi.latitude.toDouble(),
                        longitude = apiPoi.longitude.toDouble(),
                        distance = apiPoi.distance,
                        address = apiPoi.address,
                        phone = apiPoi.phone,
                        website = apiPoi.website,
                        openingHours = apiPoi.openingHours,
                        rating = apiPoi.rating,
                        reviewCount = apiPoi.reviewCount,
                        notes = apiPoi.notes,
                        photoUrl = apiPoi.photoUrl,
                        verified = apiPoi.verified == 1,
                        addedBy = apiPoi.addedBy,
                        createdAt = try {
                            // A new SimpleDateFormat is created for each record, so no instance of
                            // this non-thread-safe class is shared. It parses in the device's
                            // default time zone to give epoch milliseconds. A verified value of 1
                            // maps to true and any other value to false. A null createdAt becomes
                            // an empty string, which fails to parse.
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                .parse(apiPoi.createdAt ?: "")?.time
                        } catch (e: Exception) {
                            // A missing or unparsable timestamp leaves createdAt null instead of
                            // failing the whole search.
                            null
                        }
                    )
                }
                
                // If success is true and the list is empty, the result is still a success, holding
                // an empty list.
                Result.success(pois)
            } else {
                Logger.e("Failed to search POIs")
                // This path does not read the response's own message, so the fixed text is the
                // only detail the caller receives.
                Result.failure(Exception("Failed to search POIs"))
            }
        } catch (e: Exception) {
            Logger.e("Error searching POIs", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get all POI categories
     */
    suspend fun getPOICategories(context: Context): Result<List<POICategory>> = withContext(Dispatchers.IO) {
        try {
            Logger.i("📋 Fetching POI categories")
            
            val apiClient = ApiClient(context)
            val response = apiClient.api.getPOICategories()
            
            // A response whose success flag is false becomes a failure here. Only a thrown
            // exception reaches the default list below.
            if (response.success) {
                Logger.i("✅ Retrieved ${response.categories.size} categories")
                
                val categories = response.categories.map { apiCategory ->
                    POICategory(
                        id = apiCategory.id,
                        name = apiCategory.name,
                        icon = apiCategory.icon
                    )
                }
                
                Result.success(categories)
            } else {
                Logger.e("Failed to fetch POI categories")
                Result.failure(Exception("Failed to fetch categories"))
            }
        } catch (e: Exception) {
            // Network and parsing errors do not reach the caller. This catch turns them into a
            // successful result that holds the default categories.
            Logger.e("Error fetching POI categories", e)
            
            // Return default categories as fallback
            Logger.w("Returning default categories as fallback")
            // Each entry gives id, display name and icon, in the same constructor order the
            // mapping above uses.
            val defaultCategories = listOf(
                POICategory("gas_station", "Gas Station", "⛽"),
                POICategory("restaurant", "Restaurant", "🍽️"),
                POICategory("cafe", "Café", "☕"),
                POICategory("repair_shop", "Repair Shop", "🔧"),
                POICategory("parking", "Parking", "🅿️"),
                POICategory("hotel", "Hotel", "🏨"),
                POICategory("scenic_spot", "Scenic Spot", "🏞️"),
                POICategory("viewpoint", "Viewpoint", "👁️"),
                POICategory("rest_area", "Rest Area", "🛣️"),
                POICategory("hospital", "Hospital", "🏥"),
                POICategory("police_station", "Police Station", "👮"),
                POICategory("tourist_info", "Tourist Info", "ℹ️")
            )
            // Callers cannot tell this fallback from server data except through the log lines.
            Result.success(defaultCategories)
        }
    }
    
    /**
     * Add a new POI
     */
    suspend fun addPOI(
        context: Context,
        poi: POIRequest
    ): Result<POI> = withContext(Dispatchers.IO) {
        try {
            Logger.i("➕ Adding new POI: ${poi.name}")
            
            val apiClient = ApiClient(context)
            
            // Convert POIRequest to AddPOIRequest
            val addPOIRequest = AddPOIRequest(
                name = poi.name,
                category = poi.category,
                latitude = poi.latitude,
                longitude = poi.longitude,
                address = poi.address,
                phone = poi.phone,
                website = poi.website,
                openingHours = poi.openingHours,
                notes = poi.notes
            )
            
            // Every POIRequest field is copied one to one into the request, and nothing is checked
            // locally, so the server decides what it accepts.
            val response = apiClient.api.addPOI(addPOIRequest)
            
            // On success the returned POI is built from the submitted data, not from the response.
            // Its id is "temp_" followed by the current time in milliseconds. Distance, rating,
            // reviewCount, photoUrl and addedBy are null, verified is false, and createdAt is the
            // local time of the call.
            if (response.success) {
                Logger.i("✅ POI added successfully")
                
                // Create POI object from request
                val newPOI = POI(
                    id = "temp_${System.currentTimeMillis()}", // Temporary ID
                    name = poi.name,
                    category = poi.category,
                    latitude = poi.latitude,
                    longitude = poi.longitude,
                    distance = null,
                    address = poi.address,
                    phone = poi.phone,
                    website = poi.website,
                    openingHours = poi.openingHours,
                    rating = null,
                    reviewCount = null,
                    notes = poi.notes,
                    photoUrl = null,
                    verified = false,
                    addedBy = null,
                    createdAt = System.currentTimeMillis()
                )
                Result.success(newPOI)
            } else {
                Logger.e("Failed to add POI: ${response.message}")
                // The server's message is used when present. When it is null, the fixed text is
                // used instead.
                Result.failure(Exception(response.message ?: "Failed to add POI"))
            }
        } catch (e: Exception) {
            Logger.e("Error adding POI", e)
            Result.failure(e)
        }
    }
    
    /**
     * Rate a POI
     */
    suspend fun ratePOI(
        context: Context,
        poiId: String,
        rating: Int,
        review: String? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // Because require runs inside the try, a rating outside 1..5, such as 0 or 6, throws
            // IllegalArgumentException before any request is made. The catch then returns that
            // exception as Result.failure.
            require(rating in 1..5) { "Rating must be between 1 and 5" }
            
            Logger.i("⭐ Rating POI $poiId: $rating stars")
            
            val apiClient = ApiClient(context)
            // A null review is sent as an empty map and a present one as a single "review" entry,
            // so the body is never null.
            val response = apiClient.api.ratePOI(
                id = poiId,
                rating = rating,
                review = review?.let { mapOf("review" to it) } ?: emptyMap()
            )
            
            if (response.success) {
                Logger.i("✅ POI rated successfully")
                // The result carries only a fixed confirmation text. No updated rating or review
                // count is returned.
                Result.success("Rating submitted")
            } else {
                Logger.e("Failed to rate POI: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to rate POI"))
            }
        } catch (e: Exception) {
            Logger.e("Error rating POI", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get POI details
     */
    suspend fun getPOIDetails(
        context: Context,
        poiId: String
    ): Result<POI> = withContext(Dispatchers.IO) {
        try {
            Logger.i("📍 Fetching POI details: $poiId")
            
            val apiClient = ApiClient(context)
            val response = apiClient.api.getPOI(poiId)
            
            // The details endpoint answers with a list. Success with an empty list is reported as
            // not found, and when several entries come back only the first is used.
            if (response.success && response.pois.isNotEmpty()) {
                val apiPoi = response.pois.first()
                Logger.i("✅ POI details retrieved: ${apiPoi.name}")
                
                // Convert API response to POI model
                val poi = POI(
                    id = apiPoi.id.toString(),
                    name = apiPoi.name,
                    category = apiPoi.category,
                    latitude = apiPoi.latitude.toDouble(),
                    longitude = apiPoi.longitude.toDouble(),
                    distance = apiPoi.distance,
                    address = apiPoi.address,
                    phone = apiPoi.phone,
                    website = apiPoi.website,
                    openingHours = apiPoi.openingHours,
                    rating = apiPoi.rating,
                    reviewCount = apiPoi.reviewCount,
                    notes = apiPoi.notes,
                    photoUrl = apiPoi.photoUrl,
                    verified = apiPoi.verified == 1,
                    addedBy = apiPoi.addedBy,
                    createdAt = try {
                        // This conversion matches the one in the search, so verified and createdAt
                        // follow the same rules, and a parse error again leaves createdAt null.
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .parse(apiPoi.createdAt ?: "")?.time
                    } catch (e: Exception) {
                        null
                    }
                )
                
                Result.success(poi)
            } else {
                Logger.e("POI not found")
                // A response with success false and one with an empty list both end here with the
                // same message.
                Result.failure(Exception("POI not found"))
            }
        } catch (e: Exception) {
            Logger.e("Error fetching POI details", e)
            // The caught exception itself becomes the failure, so callers can inspect its type,
            // for example to tell a network error from a mapping error.
            Result.failure(e)
        }
    }
}
