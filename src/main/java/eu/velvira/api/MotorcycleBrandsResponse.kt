/*
 * Carries a success flag, the brand list and a separate count field.
 */
package eu.velvira.api

data class MotorcycleBrandsResponse(
    val success: Boolean,
    val brands: List<MotorcycleBrandApi>,
    val count: Int
)
