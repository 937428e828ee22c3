package eu.velvira.audio.capture

/**
 * Bluetooth audio capability detection
 */
enum class BluetoothCapability {
    /**
     * Detection falls back to NARROWBAND whenever the 16 kHz probe fails.
     */
    WIDEBAND,  // 16kHz
    NARROWBAND // 8kHz
}
