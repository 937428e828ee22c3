/*
 * Groups one brand's dynamic PIDs, with an optional list of models.
 */
package eu.velvira.app

import kotlinx.serialization.Serializable

/**
 * Because of the default, the models field may be absent when decoding, and it then becomes null.
 */
@Serializable
data class OBD2BrandPIDs(
    val brand: String,
    val models: List<String>? = null,
    val pids: List<OBD2DynamicPID>
)
