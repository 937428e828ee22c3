/*
 * Session settings: a required enabled flag, with non-null mode and color.
 */
package eu.velvira.api

data class LiveRiderSessionData(
    val enabled: Boolean,
    val mode: String,
    val color: String
)
