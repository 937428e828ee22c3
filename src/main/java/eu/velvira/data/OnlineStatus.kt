package eu.velvira.data

enum class OnlineStatus {
    ONLINE,     // Available
    AWAY,       // Away
    OFFLINE,    // Not available
    RIDING      // Currently on ride
}
