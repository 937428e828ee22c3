/*
 * Keeps an observable copy of the backend track list and offers calls to load the list, fetch one
 * track's detail and delete a track, each returning a Result instead of throwing. loadTracks
 * replaces the tracks flow and raises isLoading around its request. deleteTrack removes the id
 * from that same flow, but only after the backend reports success. getTrackDetail leaves shared
 * state untouched, and refresh is loadTracks with page 1 and limit 20.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.TrackDetail
import eu.velvira.api.TrackInfo
import eu.velvira.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

/**
 * Gestisce la lista delle tracce dal backend
 */
class TracksManager(private val context: Context) {

    /**
     * Built once per manager from the given context; all three endpoint calls go through this
     * client.
     */
    private val apiClient = ApiClient(context)

    /**
     * Holds only the most recently loaded page, because each successful load replaces the list
     * rather than appending to it, so loading page 2 drops page 1's items.
     */
    private val _tracks = MutableStateFlow<List<TrackInfo>>(emptyList())
    val tracks: StateFlow<List<TrackInfo>> = _tracks.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Carica tracce dal backend
     */
    suspend fun loadTracks(page: Int = 1, limit: Int = 20): Result<List<TrackInfo>> {
        return try {
            // Raised inside the try so that the finally block resets it after every outcome:
            // success, a failure flag or a thrown exception.
            _isLoading.value = true
            Logger.d("📍 TracksManager: Loading tracks from backend (page=$page, limit=$limit)")

            val response = apiClient.api.getTracksList(page, limit)

            // When success is false, the tracks flow keeps its previous contents.
            if (response.success) {
                _tracks.value = response.tracks
                Logger.i("✅ Loaded ${response.tracks.size} tracks from backend")
                Result.success(response.tracks)
            } else {
                Logger.e("❌ Failed to load tracks")
                Result.failure(Exception("Failed to load tracks"))
            }

        } catch (e: HttpException) {
            // The error body is read only for the log; the returned failure carries just the
            // status code, such as "HTTP 404".
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load tracks: HTTP ${e.code()}"))

        } catch (e: Exception) {
            Logger.e("❌ Error loading tracks: ${e.message}", e)
            Result.failure(e)

        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Carica dettaglio completo di una traccia
     */
    suspend fun getTrackDetail(trackId: String): Result<TrackDetail> {
        return try {
            Logger.d("📍 TracksManager: Loading track detail: $trackId")

            val response = apiClient.api.getTrackDetail(trackId)

            // A response marked successful but carrying no track is still reported as "Track not
            // found".
            if (response.success && response.track != null) {
                Logger.i("✅ Loaded track detail: $trackId")
                Result.success(response.track)
            } else {
                Logger.e("❌ Failed to load track detail")
                Result.failure(Exception("Track not found"))
            }

        } catch (e: Exception) {
            Logger.e("❌ Error loading track detail: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Elimina una traccia
     */
    suspend fun deleteTrack(trackId: String): Result<Unit> {
        return try {
            Logger.d("📍 TracksManager: Deleting track: $trackId")

            val response = apiClient.api.deleteTrack(trackId)

            if (response.success) {
                // Rimuovi dalla lista locale
                _tracks.value = _tracks.value.filter { it.id != trackId }
                Logger.i("✅ Deleted track: $trackId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to delete track")
                Result.failure(Exception("Failed to delete track"))
            }

        } catch (e: Exception) {
            Logger.e("❌ Error deleting track: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Ricarica la prima pagina delle tracce
     */
    suspend fun refresh(): Result<List<TrackInfo>> {
        return loadTracks(page = 1, limit = 20)
    }
}
