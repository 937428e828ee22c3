package eu.velvira.managers

import android.content.Context
import eu.velvira.api.AdminDashboardResponse
import eu.velvira.api.AdminUsersResponse
import eu.velvira.api.ApiClient
import eu.velvira.api.AssignAdminRequest
import eu.velvira.api.BanUserRequest
import eu.velvira.api.BaseResponse
import eu.velvira.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * AdminManager handles all admin-related operations
 */
class AdminManager(context: Context) {
    
    private val apiClient = ApiClient(context)
    
    /**
     * Get admin dashboard statistics
     */
    suspend fun getAdminDashboard(): AdminDashboardResponse? = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO so callers may invoke it from the main thread. As in every method
        // here, any exception is logged and returned as null, so a null result does not tell
        // network, server or parsing failures apart.
        try {
            Logger.d("AdminManager: Fetching admin dashboard")
            val response = apiClient.api.getAdminDashboard()
            Logger.d("AdminManager: Successfully fetched admin dashboard")
            response
        } catch (e: Exception) {
            Logger.e("AdminManager: Error fetching admin dashboard", e)
            null
        }
    }
    
    /**
     * Get list of users
     * @param search Optional search term
     */
    suspend fun getUsers(search: String? = null): AdminUsersResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("AdminManager: Fetching users list (search=$search)")
            val response = apiClient.api.adminGetUsers(search)
            Logger.d("AdminManager: Successfully fetched ${response.users.size} users")
            response
        } catch (e: Exception) {
            Logger.e("AdminManager: Error fetching users list", e)
            null
        }
    }
    
    /**
     * Ban a user
     * @param userId The ID of the user to ban
     * @param banReason Optional reason for the ban
     * @param durationHours Optional ban duration in hours
     */
    suspend fun banUser(
        userId: String,
        banReason: String? = null,
        durationHours: Int? = null
    ): BaseResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("AdminManager: Banning user $userId")
            val request = BanUserRequest(userId, banReason, durationHours)
            val response = apiClient.api.adminBanUser(request)
            // Logged whenever the call returns without throwing. The BaseResponse is handed back
            // unchecked, so callers must inspect it for the server's outcome.
            Logger.d("AdminManager: Successfully banned user")
            response
        } catch (e: Exception) {
            Logger.e("AdminManager: Error banning user", e)
            null
        }
    }
    
    /**
     * Grant or revoke admin role
     * @param userId The ID of the user
     * @param isAdmin true to grant admin role, false to revoke
     */
    suspend fun assignAdminRole(userId: String, isAdmin: Boolean): BaseResponse? = withContext(Dispatchers.IO) {
        try {
            Logger.d("AdminManager: ${if (isAdmin) "Granting" else "Revoking"} admin role for user $userId")
            val request = AssignAdminRequest(userId, isAdmin)
            val response = apiClient.api.adminAssignRole(request)
            // As in banUser, this logs on any returned response regardless of its content.
            Logger.d("AdminManager: Successfully updated admin role")
            response
        } catch (e: Exception) {
            Logger.e("AdminManager: Error updating admin role", e)
            null
        }
    }
}
