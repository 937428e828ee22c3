package eu.velvira.social

/**
 * Helper data class for API responses
 */
data class ApiResponse(
    val isSuccess: Boolean,
    val statusCode: Int,
    val body: String,
    val error: String? = null
)
