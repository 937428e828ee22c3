/*
 * Achievement code strings. Thresholds sit in the values, not the constant names: KM_100 is
 * "100km_total" and FUEL_TRACKER is "10_fuel_logs".
 */
package eu.velvira.api

/**
 * Common achievement codes
 */
object AchievementCodes {
    const val FIRST_RIDE = "first_ride"
    const val FUEL_TRACKER = "10_fuel_logs"
    const val HAZARD_REPORTER = "first_hazard"
    const val FRIENDS_5 = "5_friends"
    const val KM_10 = "10km_total"
    const val KM_100 = "100km_total"
    const val KM_1000 = "1000km_total"
    const val RIDES_10 = "10_rides"
    const val GROUP_RIDER = "first_group_ride"
    const val SOCIAL_BUTTERFLY = "10_forum_posts"
}
