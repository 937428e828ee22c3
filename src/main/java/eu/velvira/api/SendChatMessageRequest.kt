package eu.velvira.api

data class SendChatMessageRequest(val message: String)
