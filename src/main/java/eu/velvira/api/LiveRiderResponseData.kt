/*
 * Rider tag, mode, color and enabled flag, each nullable.
 */
package eu.velvira.api

data class LiveRiderResponseData(
    val tag: String?,
    val mode: String?,
    val color: String?,
    val enabled: Boolean? = null
)
