/*
 * Envelope holding the list of online users and a separately reported count.
 */
package eu.velvira.api

data class OnlineUsersResponse(
    val success: Boolean,
    val users: List<OnlineUser>,
    val count: Int
)
