/*
 * Achievement categories, each paired with a lowercase string value.
 */
package eu.velvira.api

/**
 * Achievement categories
 */
enum class AchievementCategory(val value: String) {
    RIDING("riding"),
    SOCIAL("social"),
    SAFETY("safety"),
    MILESTONE("milestone")
}
