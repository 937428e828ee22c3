/*
 * Carries a request outcome; error defaults to null when not given.
 */
package eu.velvira.tracking

data class ServerResponse(
    val isSuccess: Boolean,
    val statusCode: Int,
    val body: String,
    val error: String? = null
)
