/*
 * Record of one point-of-interest category; unlike POIApi, its id is a String.
 */
package eu.velvira.api

data class POICategoryApi(
    val id: String,
    val name: String,
    val icon: String,
    val count: Int
)
