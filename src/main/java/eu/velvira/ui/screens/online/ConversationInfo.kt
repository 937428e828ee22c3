/*
 * Value holder for a conversation: three text fields, an integer unreadCount and boolean isGroup.
 */
package eu.velvira.ui.screens.online

data class ConversationInfo(
    val name: String,
    val lastMessage: String,
    val time: String,
    val unreadCount: Int,
    val isGroup: Boolean
)
