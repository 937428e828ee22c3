package eu.velvira.api

import com.google.gson.annotations.SerializedName

data class UpdateThreadRequest(@SerializedName("thread_id") val threadId: String)
