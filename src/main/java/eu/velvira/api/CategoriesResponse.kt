/*
 * Carries a success flag and a list of ForumCategory items from the data package.
 */
package eu.velvira.api

import eu.velvira.data.ForumCategory

data class CategoriesResponse(
    val success: Boolean,
    val categories: List<ForumCategory>
)
