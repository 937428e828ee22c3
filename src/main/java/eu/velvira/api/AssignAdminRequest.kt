/*
 * Gson request body that sets or clears one user's admin flag.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class AssignAdminRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("is_admin") val isAdmin: Boolean
)
