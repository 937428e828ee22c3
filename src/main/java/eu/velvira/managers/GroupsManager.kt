/*
 * Wraps the group endpoints of the API client in suspend calls that return Result values, and
 * keeps the latest lists in StateFlows. Each method reads apiClient.api, calls one endpoint and
 * turns the response's success flag into Result.success or a failure with a fixed or
 * server-supplied message. HTTP errors are logged with their body, other exceptions are passed
 * through as failures, and coroutine cancellation is rethrown. loadGroups and getGroupsList fill
 * groups and toggle isLoading. loadMyGroups fills myGroups, which isMember reads without a network
 * call; createGroup, joinGroup and leaveGroup refresh myGroups after a successful response.
 */
package eu.velvira.managers

import android.content.Context
import eu.velvira.api.ApiClient
import eu.velvira.api.CreateGroupRequest
import eu.velvira.api.Group
import eu.velvira.api.GroupDetail
import eu.velvira.api.GroupMember
import eu.velvira.api.JoinGroupRequest
import eu.velvira.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

/**
 * Groups Manager Singleton
 * Gestisce operazioni sui gruppi (create, join, list, detail)
 */
class GroupsManager(private val context: Context) {
    /**
     * Built once per manager; every method reads apiClient.api when it runs rather than caching
     * it.
     */
    private val apiClient = ApiClient(context)
    
    /**
     * Replaced wholesale on each successful catalogue load, so loading page 2 overwrites page 1
     * instead of appending to it.
     */
    private val _groups = MutableStateFlow<List<Group>>(emptyList())
    val groups: StateFlow<List<Group>> = _groups.asStateFlow()
    
    /**
     * Written only by loadMyGroups, either called directly or as the refresh after create, join or
     * leave. getMyGroups leaves it untouched, and it starts empty, so isMember answers false until
     * a load succeeds.
     */
    private val _myGroups = MutableStateFlow<List<Group>>(emptyList())
    val myGroups: StateFlow<List<Group>> = _myGroups.asStateFlow()
    
    /**
     * Toggled only by loadGroups and getGroupsList; the my-groups, detail, member and mutation
     * calls never change it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    /**
     * Singleton Pattern
     */
    companion object {
        // Makes a write to instance by one thread visible to the unsynchronized first read in
        // getInstance on other threads.
        @Volatile
        private var instance: GroupsManager? = null
        
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both constructing one. The application context
        // is stored instead of the caller's, and the context passed on any later call is ignored.
        fun getInstance(context: Context): GroupsManager {
            return instance ?: synchronized(this) {
                instance ?: GroupsManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
    
    /**
     * Load all groups list
     */
    suspend fun loadGroups(page: Int = 1, limit: Int = 20): Result<List<Group>> {
        // Set before the try so the finally block is guaranteed to reset it, whether the call
        // returns, fails or is cancelled.
        _isLoading.value = true
        return try {
            Logger.d("📍 GroupsManager: Loading groups (page: $page)...")
            
            val api = apiClient.api
            val response = api.getGroupsList(page, limit)
            
            // When success is false the old list in _groups is kept and the caller gets a generic
            // failure.
            if (response.success) {
                _groups.value = response.groups
                Logger.i("✅ Loaded ${response.groups.size} groups")
                Result.success(response.groups)
            } else {
                Logger.e("❌ Failed to load groups")
                Result.failure(Exception("Failed to load groups"))
            }
        } catch (e: HttpException) {
            // The error body is read only for the log; the returned failure carries a fixed
            // message, so the server text does not reach the caller here.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load groups"))
        } catch (e: Exception) {
            // Without this rethrow the generic handler would turn coroutine cancellation into an
            // ordinary failed Result and the caller's scope would not see the cancellation.
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading groups: ${e.message}", e)
            Result.failure(e)
        } finally {
            // Runs on every exit path, including the rethrown cancellation above.
            _isLoading.value = false
        }
    }
    
    /**
     * Load user's groups
     */
    suspend fun loadMyGroups(): Result<List<Group>> {
        return try {
            Logger.d("📍 Loading my groups...")
            
            val api = apiClient.api
            val response = api.getMyGroups()
            
            if (response.success) {
                _myGroups.value = response.groups
                Logger.i("✅ Loaded ${response.groups.size} my groups")
                Result.success(response.groups)
            } else {
                Logger.e("❌ Failed to load my groups")
                Result.failure(Exception("Failed to load my groups"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load my groups"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading my groups: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get groups list
     */
    suspend fun getGroupsList(page: Int = 1, limit: Int = 20): Result<List<Group>> {
        // Same request, state updates and error mapping as loadGroups; only the debug log text
        // differs.
        _isLoading.value = true
        return try {
            Logger.d("📍 Loading groups list...")
            
            val api = apiClient.api
            val response = api.getGroupsList(page, limit)
            
            if (response.success) {
                _groups.value = response.groups
                Logger.i("✅ Loaded ${response.groups.size} groups")
                Result.success(response.groups)
            } else {
                Logger.e("❌ Failed to load groups")
                Result.failure(Exception("Failed to load groups"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load groups"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading groups: ${e.message}", e)
            Result.failure(e)
        } finally {
            _isLoading.value = false
        }
    }
    
    /**
     * Get user's groups
     */
    suspend fun getMyGroups(): Result<List<Group>> {
        // Returns the list to the caller without storing it, so isMember and myGroups are not
        // affected by this call.
        return try {
            Logger.d("📍 Loading my groups...")
            
            val api = apiClient.api
            val response = api.getMyGroups()
            
            if (response.success) {
                Logger.i("✅ Loaded ${response.groups.size} my groups")
                Result.success(response.groups)
            } else {
                Logger.e("❌ Failed to load my groups")
                Result.failure(Exception("Failed to load my groups"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load my groups"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading my groups: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get group detail
     */
    suspend fun getGroupDetail(groupId: String): Result<GroupDetail> {
        return try {
            Logger.d("📍 Loading group detail: $groupId")
            
            val api = apiClient.api
            val response = api.getGroupDetail(groupId)
            
            // A success flag with a null group still counts as failure, so a successful Result
            // always holds a non-null detail.
            if (response.success && response.group != null) {
                Logger.i("✅ Loaded group detail")
                Result.success(response.group)
            } else {
                Logger.e("❌ Failed to load group detail")
                Result.failure(Exception("Failed to load group detail"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load group detail"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading group detail: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Create new group
     */
    suspend fun createGroup(
        name: String,
        description: String,
        groupType: String,
        motorcycleBrand: String? = null,
        region: String? = null,
        avatar: String? = null
    ): Result<String> {
        return try {
            Logger.d("📍 Creating group: $name")
            
            // Arguments are positional, so their order must match the parameter order of
            // CreateGroupRequest.
            val request = CreateGroupRequest(
                name,
                description,
                groupType,
                motorcycleBrand,
                region,
                avatar
            )
            
            val api = apiClient.api
            val response = api.createGroup(request)
            
            // Both the flag and a non-null groupId are required. On success, myGroups is refreshed
            // before the result is returned. The refresh's own Result is ignored, so a failed
            // refresh only logs and still yields success here.
            if (response.success && response.groupId != null) {
                // Reload my groups
                loadMyGroups()
                Logger.i("✅ Group created: ${response.groupId}")
                Result.success(response.groupId)
            } else {
                Logger.e("❌ Failed to create group: ${response.message}")
                // The server's message is preferred and the fixed text is used only when it is
                // null.
                Result.failure(Exception(response.message ?: "Failed to create group"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            // Unlike the loaders, create, join and leave put the raw error body into the returned
            // message.
            Result.failure(Exception("Failed to create group: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error creating group: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Join a group
     */
    suspend fun joinGroup(groupId: String): Result<Unit> {
        return try {
            Logger.d("📍 Joining group: $groupId")
            
            val request = JoinGroupRequest(groupId)
            
            val api = apiClient.api
            val response = api.joinGroup(request)
            
            if (response.success) {
                // Reload my groups
                loadMyGroups()
                Logger.i("✅ Joined group: $groupId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to join group: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to join group"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            
            // Handle specific error codes
            val friendlyMessage = when (e.code()) {
                403 -> "This group is invite-only"
                404 -> "Group not found"
                409 -> "Already a member of this group"
                else -> "Failed to join group: $errorBody"
            }
            
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception(friendlyMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error joining group: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Leave a group
     */
    suspend fun leaveGroup(groupId: String): Result<Unit> {
        return try {
            Logger.d("📍 Leaving group: $groupId")
            
            val api = apiClient.api
            // The group id is passed straight to the endpoint, unlike joinGroup, which wraps it in
            // a request object.
            val response = api.leaveGroup(groupId)
            
            // After a successful leave, myGroups is reloaded, so isMember then returns false for
            // this id once the refresh succeeds.
            if (response.success) {
                // Reload my groups
                loadMyGroups()
                Logger.i("✅ Left group: $groupId")
                Result.success(Unit)
            } else {
                Logger.e("❌ Failed to leave group: ${response.message}")
                Result.failure(Exception(response.message ?: "Failed to leave group"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to leave group: $errorBody"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error leaving group: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Get group members
     */
    suspend fun getGroupMembers(groupId: String): Result<List<GroupMember>> {
        return try {
            Logger.d("📍 Loading group members: $groupId")
            
            val api = apiClient.api
            val response = api.getGroupMembers(groupId)
            
            // Only the success flag is checked here; the members list is returned as received,
            // possibly empty.
            if (response.success) {
                Logger.i("✅ Loaded ${response.members.size} members")
                Result.success(response.members)
            } else {
                Logger.e("❌ Failed to load members")
                Result.failure(Exception("Failed to load members"))
            }
        } catch (e: HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.e("❌ HTTP ${e.code()}: $errorBody", e)
            Result.failure(Exception("Failed to load members"))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.e("❌ Error loading members: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * Check if user is member of a specific group
     */
    fun isMember(groupId: String): Boolean {
        // Checks only the cached myGroups list by exact id match, so the answer is as fresh as the
        // last successful loadMyGroups, and false while that list is empty.
        return _myGroups.value.any { it.id == groupId }
    }
}
