package eu.velvira.api

/**
 * Response wrapper za godine proizvodnje
 */
data class MotorcycleYearsResponse(
    val success: Boolean,
    val years: List<Int>
)
