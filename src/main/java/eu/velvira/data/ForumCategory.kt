/*
 * Describes one forum category: its text, an optional icon, thread and post counts, and a sort
 * order.
 */
package eu.velvira.data

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from decoded input.
 */
@Serializable
data class ForumCategory(
    val id: String,
    val name: String,
    val description: String? = null,
    val icon: String? = null,
    val threadCount: Int = 0,
    val postCount: Int = 0,
    val order: Int = 0
)
