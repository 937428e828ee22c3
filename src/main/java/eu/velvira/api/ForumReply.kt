package eu.velvira.api

data class ForumReply(val id: String, val content: String)
