/*
 * Groups a brand's id, name and optional country with its Model list and count.
 */
package eu.velvira.api

data class BrandWithModels(
    val id: Int,
    val name: String,
    val country: String?,
    val models: List<Model>,
    val model_count: Int
)
