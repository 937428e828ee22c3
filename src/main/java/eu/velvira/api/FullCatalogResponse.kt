/*
 * Catalog response pairing each brand with its models, plus a separate count.
 */
package eu.velvira.api

data class FullCatalogResponse(
    val success: Boolean,
    val brands: List<BrandWithModels>,
    val count: Int
)
