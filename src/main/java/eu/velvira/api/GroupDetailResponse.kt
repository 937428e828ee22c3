/*
 * Carries a success flag with an optional GroupDetail and message.
 */
package eu.velvira.api

data class GroupDetailResponse(
    val success: Boolean,
    val group: GroupDetail? = null,
    val message: String? = null
)
