/*
 * Value holder for a friend: name and status text plus two independent boolean flags.
 */
package eu.velvira.ui.screens.online

data class FriendInfo(
    val name: String,
    val status: String,
    val isOnline: Boolean,
    val isRiding: Boolean
)
