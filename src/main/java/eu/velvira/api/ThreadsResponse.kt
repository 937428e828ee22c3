package eu.velvira.api

data class ThreadsResponse(val success: Boolean, val threads: List<ForumThread>, val pagination: Pagination? = null)
