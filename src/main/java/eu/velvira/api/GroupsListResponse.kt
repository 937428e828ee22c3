package eu.velvira.api

// ---------- Grupe ----------

data class GroupsListResponse(
    val success: Boolean,
    val groups: List<Group>,
    val pagination: Pagination? = null
)
