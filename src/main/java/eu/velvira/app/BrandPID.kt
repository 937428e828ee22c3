/*
 * Describes one brand-specific PID: its request code, limits and a parser for the raw reply.
 */
package eu.velvira.app

data class BrandPID(
    val pid: String,
    val name: String,
    val description: String,
    val unit: String? = null,
    val minValue: Int? = null,
    val maxValue: Int? = null,
    val parser: (String) -> Any?
)
