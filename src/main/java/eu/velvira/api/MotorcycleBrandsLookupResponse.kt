/*
 * Wraps a success flag and brands given as a string-to-string map.
 */
package eu.velvira.api

data class MotorcycleBrandsLookupResponse(
    val success: Boolean,
    val brands: Map<String, String>
)
