/*
 * Wraps the friend, request, search and block endpoints of the API client in suspend functions
 * that return Result instead of throwing. It also caches the friend list and incoming pending
 * requests in StateFlows for observers. Every network method follows one pattern: a success flag
 * in the response body picks success or failure. A retrofit HttpException becomes a failure whose
 * message is built from the status or error body, CancellationException is rethrown, and any other
 * exception is returned as the failure itself. Only loadFriends and loadPendingRequests write the
 * cached lists and the loading flag, and accept, reject and remove call them after a successful
 * server reply. isFriend and getFriend make no request and answer from whatever loadFriends last
 * stored.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.AcceptRequestPayload
import eu.velvira.api.ApiClient
import eu.velvira.api.BlockUserRequest
import eu.velvira.api.BlockedUser
import eu.velvira.api.FriendInfo
import eu.velvira.api.FriendRequest
import eu.velvira.api.RejectRequestPayload
import eu.velvira.api.RemoveFriendPayload
import eu.velvira.api.SendFriendRequestPayload
import eu.velvira.api.UnblockUserRequest
import eu.velvira.api.UserSearchResult
import eu.velvira.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Meant to be reached through getInstance, but the constructor is public, so a separately
 * constructed instance keeps its own independent flows and cache.
 */
class FriendsManager(private val context: Context) {

    /**
     * Each method reads apiClient.api at the moment of the call rather than keeping the service in
     * a field of its own.
     */
    private val apiClient = ApiClient(context)

    /**
     * Holds an empty list until the first successful loadFriends; a failed load leaves the
     * previous list in place rather than clearing it.
     */
    private val _friends = MutableStateFlow<List<FriendInfo>>(emptyList())
    val friends: StateFlow<List<FriendInfo>> = _friends.asStateFlow()

    /**
     * Holds only the incoming requests from getPendingFriendRequests; sent requests from
     * getSentRequests are returned to the caller and never cached.
     */
    private val _pendingRequests = MutableStateFlow<List<FriendRequest>>(emptyList())
    val pendingRequests: StateFlow<List<FriendRequest>> = _pendingRequests.asStateFlow()

    /**
     * Shared by loadPendingRequests and loadFriends, and each sets it to false in its own finally.
     * acceptFriendRequest runs them one after the other, so observers see true, false, true,
     * false. If the two loads overlap from different coroutines, the flag drops to false when the
     * first one finishes, while the other is still running.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    companion object {
        // Volatile makes a write from one thread visible to the unlocked first read on another
        // thread, which the double-checked lock below relies on.
        @Volatile
        private var instance: FriendsManager? = null

        fun getInstance(context: Context): FriendsManager {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance. The application context is stored instead of the
                // caller's, so the singleton does not keep a short-lived Activity alive.
                instance ?: FriendsManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Cerca utenti (v2)
     */
    suspend fun searchUsers(query: String): Result<List<UserSearchResult>> {
        // Rejected locally with no request sent; length counts UTF-16 chars and the query is not
        // trimmed, so "a" fails but " a" is sent.
        if (query.length < 2) {
            return Result.failure(Exception("Query must be at least 2 characters"))
        }

        return try {
            Logger.d("📍 FriendsManager: Searching users: '$query'")
            val api = apiClient.api
            val response = api.searchUsersV2(query)

            // When the server reports success = false, any message it sent is not read, and the
            // caller only gets the fixed text "Search failed".
            if (response.success) {
                Logger.i("✅ Found ${response.users.size} users")
                Result.success(response.users)
            } else {
                Logger.e("❌ Search failed")
                Result.failure(Exception("Search failed"))
            }
        } catch (e: retrofit2.HttpException) {
            // string() reads the body once; when there is no error body the value is null and the
            // message reads "Search failed: null".
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Search failed: $errorBody"))
        } catch (e: Exception) {
            // The broad Exception catch would otherwise turn coroutine cancellation into an
            // ordinary failure, and the cancelled caller would carry on.
            if (e is CancellationException) throw e
            Logger.e("❌ Error searching users: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Invia richiesta di amicizia a friendId
     */
    suspend fun sendFriendRequest(friendId: String): Result<Unit> {
        return try {
            Logger.d("📍 Sending friend request to: $friendId")
            val request = SendFriendRequestPayload(friendId)
            val api = apiClient.api
            val response = api.sendFriendRequest(request)

            if (response.success) {
                Logger.i("✅ Friend request sent to: $friendId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to send friend request: ${response.message}")
                // The server's message is passed straight into the exception, so the failure text
                // is whatever the server wrote, including null.
                Result.failure(Exception(response.message))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            // Maps the status to the message the caller sees. A 409 gives "Already friends or
            // request pending", and any unlisted code such as 500 falls back to the raw error
            // body. The body is still logged in every case.
            val friendlyMessage = when (e.code()) {
                400 -> "Cannot send request to yourself"
                404 -> "User not found"
                409 -> "Already friends or request pending"
                else -> "Failed to send request: $errorBody"
            }
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception(friendlyMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error sending friend request: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Carica richieste in sospeso
     */
    suspend fun loadPendingRequests(): Result<List<FriendRequest>> {
        // Set before the try, so the finally below clears it on success, on every failure path,
        // and when cancellation is rethrown.
        _isLoading.value = true
        return try {
            Logger.d("📍 Loading pending friend requests...")
            val api = apiClient.api
            val response = api.getPendingFriendRequests()

            if (response.success) {
                // The cached list is replaced only here, with the server's list; the count logged
                // next comes from the response's own count field, not from the list size.
                _pendingRequests.value = response.requests
                Logger.i("✅ Loaded ${response.count} pending requests")
                Result.success(response.requests)
            } else {
                Logger.e("❌ Failed to load pending requests")
                Result.failure(Exception("Failed to load pending requests"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            // Unlike the other methods, this failure message leaves out the error body; that body
            // only reaches the log.
            Result.failure(Exception("Failed to load pending requests"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading pending requests: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Carica richieste di amicizia in sospeso (alias)
     */
    suspend fun getPendingRequests(): Result<List<FriendRequest>> {
        // Same network call and same flow updates as loadPendingRequests, including the isLoading
        // toggling.
        return loadPendingRequests()
    }

    /**
     * Accetta una richiesta di amicizia
     */
    suspend fun acceptFriendRequest(friendId: String): Result<Unit> {
        return try {
            Logger.d("📍 Accepting friend request from: $friendId")
            val request = AcceptRequestPayload(friendId)
            val api = apiClient.api
            val response = api.acceptFriendRequest(request)

            if (response.success) {
                // Reload pending requests and friends
                loadPendingRequests()
                // The Result of both reloads is ignored, so acceptance is reported as successful
                // even when a refresh fails and the cached lists are left stale. Pending requests
                // are refreshed before friends.
                loadFriends()
                Logger.i("✅ Friend request accepted: $friendId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to accept friend request: ${response.message}")
                Result.failure(Exception(response.message))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to accept request: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error accepting friend request: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Carica richieste inviate
     */
    suspend fun getSentRequests(): Result<List<FriendRequest>> {
        return try {
            Logger.d("📍 Loading sent friend requests...")
            val api = apiClient.api
            // The list is returned to the caller only; no flow is updated and isLoading is not
            // touched.
            val response = api.getSentFriendRequests()

            if (response.success) {
                Logger.i("✅ Loaded ${response.requests.size} sent requests")
                Result.success(response.requests)
            } else {
                Logger.e("❌ Failed to load sent requests")
                Result.failure(Exception("Failed to load sent requests"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load sent requests: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading sent requests: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Rifiuta una richiesta di amicizia
     */
    suspend fun rejectFriendRequest(friendId: String): Result<Unit> {
        return try {
            Logger.d("📍 Rejecting friend request from: $friendId")
            val request = RejectRequestPayload(friendId)
            val api = apiClient.api
            val response = api.rejectFriendRequest(request)

            if (response.success) {
                // Reload pending requests
                loadPendingRequests()
                Logger.i("✅ Friend request rejected: $friendId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to reject friend request: ${response.message}")
                Result.failure(Exception(response.message))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to reject request: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error rejecting friend request: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Carica lista amici (v2)
     */
    suspend fun loadFriends(): Result<List<FriendInfo>> {
        // Same flag handling as loadPendingRequests; removeFriend and acceptFriendRequest get this
        // toggling as well, because they call this method.
        _isLoading.value = true
        return try {
            Logger.d("📍 Loading friends list...")
            val api = apiClient.api
            val response = api.getFriendsListV2()

            if (response.success) {
                // The successful server list replaces the cache outright, so isFriend and
                // getFriend immediately reflect it.
                _friends.value = response.friends
                Logger.i("✅ Loaded ${response.friends.size} friends")
                Result.success(response.friends)
            } else {
                Logger.e("❌ Failed to load friends")
                Result.failure(Exception("Failed to load friends"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load friends"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading friends: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }

    /**
     * Rimuove un amico
     */
    suspend fun removeFriend(friendId: String): Result<Unit> {
        return try {
            Logger.d("📍 Removing friend: $friendId")
            val request = RemoveFriendPayload(friendId)
            val api = apiClient.api
            val response = api.removeFriendV2(request)

            if (response.success) {
                // Reload friends
                loadFriends()
                Logger.i("✅ Friend removed: $friendId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to remove friend: ${response.message}")
                Result.failure(Exception(response.message))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to remove friend: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error removing friend: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Blocca un utente
     */
    suspend fun blockUser(userId: String): Result<Unit> {
        return try {
            Logger.d("🚫 Blocking user: $userId")
            val request = BlockUserRequest(userId)
            val api = apiClient.api
            val response = api.blockUser(request)

            // No cached list is refreshed after blocking, so a blocked user who was a friend or
            // had a pending request stays in those flows until the next load.
            if (response.success) {
                Logger.i("✅ User blocked: $userId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to block user")
                Result.failure(Exception("Failed to block user"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to block user: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error blocking user: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Sblocca un utente
     */
    suspend fun unblockUser(userId: String): Result<Unit> {
        return try {
            Logger.d("🔓 Unblocking user: $userId")
            val request = UnblockUserRequest(userId)
            val api = apiClient.api
            val response = api.unblockUser(request)

            // As with blocking, nothing is cached or reloaded; use getBlockedUsers to see the new
            // state.
            if (response.success) {
                Logger.i("✅ User unblocked: $userId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to unblock user")
                Result.failure(Exception("Failed to unblock user"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to unblock user: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error unblocking user: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Carica lista utenti bloccati
     */
    suspend fun getBlockedUsers(): Result<List<BlockedUser>> {
        return try {
            Logger.d("🚫 Loading blocked users...")
            val api = apiClient.api
            val response = api.getBlockedUsers()

            // The blocked list is returned only to the caller and never stored, so each call makes
            // a fresh request.
            if (response.success) {
                Logger.i("✅ Loaded ${response.blocked.size} blocked users")
                Result.success(response.blocked)
            } else {
                Logger.e("❌ Failed to load blocked users")
                Result.failure(Exception("Failed to load blocked users"))
            }
        } catch (e: retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load blocked users: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading blocked users: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Verifica se un utente è amico
     */
    fun isFriend(userId: String): Boolean {
        // Checks only the cached snapshot with no network call, so it is false for everyone before
        // the first successful loadFriends.
        return _friends.value.any { it.id == userId }
    }

    /**
     * Ottiene informazioni di un amico
     */
    fun getFriend(userId: String): FriendInfo? {
        // Returns the first cached entry whose id matches; null when the user is not in the cache
        // or the list has not been loaded.
        return _friends.value.find { it.id == userId }
    }
}
