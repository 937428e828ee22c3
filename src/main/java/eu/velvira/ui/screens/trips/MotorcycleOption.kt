/*
 * Holds a motorcycle's name, its mileage as text, and whether it is the default.
 */
package eu.velvira.ui.screens.trips

private data class MotorcycleOption(
    val name: String,
    val isDefault: Boolean,
    val mileage: String
)
