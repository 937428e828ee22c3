package eu.velvira.api

/**
 * Response wrapper za listu motocikala
 */
data class MotorcyclesListResponse(
    val success: Boolean,
    val motorcycles: List<Motorcycle>
)
