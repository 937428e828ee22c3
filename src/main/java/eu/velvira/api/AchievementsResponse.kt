/*
 * Gson response: success flag, achievement list and a separate count.
 */
package eu.velvira.api

data class AchievementsResponse(
    val success: Boolean,
    val achievements: List<Achievement>,
    val count: Int
)
