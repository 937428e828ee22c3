/*
 * Holds a thread's title and content and its category id, which Gson writes as category_id.
 */
package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class CreateThreadRequest(
    @SerializedName("category_id")
    val categoryId: String,
    val title: String,
    val content: String
)
