package eu.velvira.api

data class UnreadCountResponse(val success: Boolean, val count: Int = 0)
