/*
 * Wraps three PID lists and a total count, any of which may be null.
 */
package eu.velvira.api

data class PidsResponse(
    val success: Boolean,
    val pids: List<Pid>?,
    val standard_pids: List<Pid>?,
    val proprietary_pids: List<Pid>?,
    val total_count: Int?
)
