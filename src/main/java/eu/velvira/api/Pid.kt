/*
 * Describes one PID by its mode, pid code, name, formula and unit.
 */
package eu.velvira.api

data class Pid(
    val mode: String,
    val pid: String,
    val name: String,
    val formula: String,
    val unit: String
)
