package eu.velvira.api

// User Activity Response
data class UserActivityResponse(
    val success: Boolean,
    val activity: List<ActivityEntry>,
    val pagination: Pagination? = null
)
