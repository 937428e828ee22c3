package eu.velvira.data

enum class MessageType {
    TEXT,           // Plain text message
    IMAGE,          // Image attachment
    LOCATION,       // Location share
    HAZARD_SHARE,   // Share road hazard
    ROUTE_SHARE,    // Share a route
    VOICE_NOTE      // Voice recording
}
