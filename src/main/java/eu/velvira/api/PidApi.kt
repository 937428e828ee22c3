/*
 * Has the same fields as Pid, plus an optional priority that defaults to null.
 */
package eu.velvira.api

data class PidApi(
    val mode: String,
    val pid: String,
    val name: String,
    val formula: String,
    val unit: String,
    val priority: String? = null
)
