/*
 * Generic reply that carries a success flag and an optional message.
 */
package eu.velvira.api

data class BaseResponse(
    val success: Boolean,
    val message: String? = null
)
