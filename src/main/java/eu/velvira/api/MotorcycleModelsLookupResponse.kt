package eu.velvira.api

/**
 * Response wrapper for motorcycle models lookup.
 * Returns a list of model names.
 */
data class MotorcycleModelsLookupResponse(
    val success: Boolean,
    val models: List<String>
)
