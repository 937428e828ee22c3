/*
 * Lists the four states a network connection can report.
 */
package eu.velvira.network

/**
 * Connection state
 */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR
}
