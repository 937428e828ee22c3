/*
 * Immutable record holding a device's name, type text and battery integer.
 */
package eu.velvira.ui.screens

data class BluetoothDeviceInfo(
    val name: String,
    val type: String,
    val battery: Int
)
