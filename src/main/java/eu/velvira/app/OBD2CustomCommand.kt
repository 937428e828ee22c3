/*
 * Holds one user-defined command entry with optional response parsing, unit, value bounds and
 * vehicle applicability, serializable with kotlinx.serialization.
 */
package eu.velvira.app

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * The id and createdAt defaults are evaluated per construction, so an entry built or decoded
 * without them gets a fresh random UUID and the current time.
 */
@Serializable
data class OBD2CustomCommand(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val description: String,
    val command: String,
    val responseFormat: String? = null,
    val parser: String? = null,
    val unit: String? = null,
    val minValue: Float? = null,
    val maxValue: Float? = null,
    val vehicleBrand: String? = null,
    val vehicleModel: String? = null,
    val yearFrom: Int? = null,
    val yearTo: Int? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val isFavorite: Boolean = false,
    val category: String = "custom"
)
