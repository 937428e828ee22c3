/*
 * Pairs a success flag with Model entries and a count field that is stored, not computed from
 * models.size.
 */
package eu.velvira.api

data class ModelsResponse(
    val success: Boolean,
    val models: List<Model>,
    val count: Int
)
