/*
 * Holds one model entry tied to a brand_id; year_end, engine_cc and obd2_supported may be null.
 */
package eu.velvira.api

data class Model(
    val id: Int,
    val brand_id: Int,
    val name: String,
    val year_start: Int,
    val year_end: Int?,
    val engine_cc: Int?,
    val obd2_supported: Boolean?
)
