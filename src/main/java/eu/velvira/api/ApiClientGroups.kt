package eu.velvira.api

import eu.velvira.util.ApiResult
import eu.velvira.util.safeApiCall

/** groups_api.php create as CreateGroupScreen calls it: the server's answer, or why it failed. */
suspend fun ApiClient.createGroup(name: String, description: String?, groupType: String, motorcycleBrand: String?, region: String?): ApiResult<GroupResponse> =
    when (val result = safeApiCall { api.createGroup(CreateGroupRequest(name, description, groupType, motorcycleBrand, region)) }) {
        is ApiResult.Success -> if (result.data.success && result.data.groupId != null) result
            else ApiResult.Error(result.data.message ?: "Failed to create group", canRetry = false)
        else -> result
    }
