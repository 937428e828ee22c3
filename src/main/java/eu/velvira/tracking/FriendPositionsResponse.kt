/*
 * Serializable wrapper holding a list of friend positions and a count.
 */
package eu.velvira.tracking

import eu.velvira.data.FriendPosition
import kotlinx.serialization.Serializable

@Serializable
data class FriendPositionsResponse(
    val positions: List<FriendPosition>,
    val count: Int
)
