/*
 * Holds an error code string and an optional human-readable message.
 */
package eu.velvira.api

data class ApiError(
    val error: String,
    val message: String? = null
)
