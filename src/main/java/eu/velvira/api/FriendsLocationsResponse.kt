package eu.velvira.api

// Risposta lista posizioni
data class FriendsLocationsResponse(
    val success: Boolean,
    val locations: List<FriendLocation>,
    val count: Int
)
