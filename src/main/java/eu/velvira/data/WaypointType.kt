/*
 * Fixed set of the eight kinds a waypoint can be tagged with.
 */
package eu.velvira.data

enum class WaypointType {
    START,
    END,
    VIA,
    OPTIONAL,
    FUEL,
    FOOD,
    SCENIC,
    DANGER
}
