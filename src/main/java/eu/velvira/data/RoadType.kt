/*
 * Enumerates six road categories, from HIGHWAY to TRACK.
 */
package eu.velvira.data

enum class RoadType {
    HIGHWAY, COUNTRY_ROAD, MOUNTAIN_PASS, URBAN, GRAVEL, TRACK
}
