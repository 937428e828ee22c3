/*
 * Search reply listing UserSearchResult entries under a users key, with a success flag.
 */
package eu.velvira.api

data class SearchUsersResponseV2(
    val success: Boolean, val users: List<UserSearchResult>)
