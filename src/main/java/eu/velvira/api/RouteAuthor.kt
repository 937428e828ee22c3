/*
 * Identifies a route's author by user id and name; Gson maps userId to the user_id key.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class RouteAuthor(
    @SerializedName("user_id")
    val userId: String,
    val name: String
)
