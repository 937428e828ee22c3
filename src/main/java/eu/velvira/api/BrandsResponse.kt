/*
 * Carries a success flag, the Brand list and a count held in its own field.
 */
package eu.velvira.api

data class BrandsResponse(
    val success: Boolean,
    val brands: List<Brand>,
    val count: Int
)
