/*
 * Turns a per-achievement key function into an index-based one by looking up each index in the
 * held list.
 */
package eu.velvira.ui.screens

import eu.velvira.api.UserAchievement

class AchievementsItemKey(
    private val key: (UserAchievement) -> Any,
    private val items: List<UserAchievement>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
