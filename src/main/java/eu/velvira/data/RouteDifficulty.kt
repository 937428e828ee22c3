/*
 * Lists four difficulty levels in rising order, from BEGINNER to EXPERT.
 */
package eu.velvira.data

enum class RouteDifficulty {
    BEGINNER,
    INTERMEDIATE,
    ADVANCED,
    EXPERT
}
